/*
 * Serves the catalogue from an in-memory copy and calls the API only on the first request, when
 * refresh is true, or while no fetch has yet succeeded. Only successful results are stored, so a
 * failed refresh returns the failure but leaves the previous good copy for later calls.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.mapper.toDomain
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.domain.model.Catalogue
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class CatalogueRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
) : CatalogueRepository {

    @Volatile private var cached: Catalogue? = null

    override suspend fun getCatalogue(refresh: Boolean): AppResult<Catalogue> {
        // The field is read once into a local so the null check and the returned value use the
        // same snapshot, even if another caller replaces it meanwhile.
        val memo = cached
        if (!refresh && memo != null) return AppResult.Success(memo)

        val result = apiCall(json) { api.getCatalogue().toDomain() }
        if (result is AppResult.Success) {
            cached = result.data
        }
        return result
    }
}

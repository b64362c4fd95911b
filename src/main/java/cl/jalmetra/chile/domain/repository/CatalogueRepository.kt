/*
 * Declares catalogue loading, with refresh defaulting to false and results wrapped in AppResult.
 */
package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.Catalogue

interface CatalogueRepository {
    /** Programas disponibles. */
    suspend fun getCatalogue(refresh: Boolean = false): AppResult<Catalogue>
}

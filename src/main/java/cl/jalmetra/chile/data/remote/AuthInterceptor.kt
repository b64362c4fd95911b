package cl.jalmetra.chile.data.remote

import cl.jalmetra.chile.data.local.SessionStore
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches `Authorization: Bearer <token>` to requests whose path contains `/v1/mobile/me`.
 * All other requests go out untouched.
 *
 * When such a request comes back **401**, the session token is cleared.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val sessionStore: SessionStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // This is a substring check, so every path under /v1/mobile/me is covered, while
        // /v1/mobile/teacher and the enrollment paths are not.
        val isMobile = original.url.encodedPath.contains("/v1/mobile/me")

        val request = if (isMobile) {
            val token = sessionStore.currentToken()
            // With no stored token the request still goes out, without the header.
            if (!token.isNullOrBlank()) {
                original.newBuilder().header("Authorization", "Bearer $token").build()
            } else {
                original
            }
        } else {
            original
        }

        val response = chain.proceed(request)

        // Only a 401 on these paths clears the session; a 401 from login or other public endpoints
        // leaves the token as it is.
        if (isMobile && response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            sessionStore.clearTokenBlocking()
        }
        return response
    }
}

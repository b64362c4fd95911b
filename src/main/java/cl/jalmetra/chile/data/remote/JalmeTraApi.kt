/*
 * Declares every HTTP endpoint the app calls as Retrofit suspend functions, each returning a
 * decoded body or Unit. Callers wrap these calls in apiCall, which turns a non-2xx HttpException
 * into an AppResult.Failure carrying the server's message and code, and an IOException into a
 * network failure. Which requests carry the bearer is decided purely by path: AuthInterceptor
 * matches the substring "/v1/mobile/me", so the region headers below change nothing. A 401 on a
 * matched path clears the stored token.
 */
package cl.jalmetra.chile.data.remote

import cl.jalmetra.chile.data.remote.dto.AttendanceResponse
import cl.jalmetra.chile.data.remote.dto.BeaconClaimRequest
import cl.jalmetra.chile.data.remote.dto.BeaconClaimResponse
import cl.jalmetra.chile.data.remote.dto.BeaconStatusResponse
import cl.jalmetra.chile.data.remote.dto.BeaconTokenRequest
import cl.jalmetra.chile.data.remote.dto.CatalogueResponse
import cl.jalmetra.chile.data.remote.dto.CertificateVerifyResponse
import cl.jalmetra.chile.data.remote.dto.ChangePasswordRequest
import cl.jalmetra.chile.data.remote.dto.ChangePasswordResponse
import cl.jalmetra.chile.data.remote.dto.CheckoutRequestDto
import cl.jalmetra.chile.data.remote.dto.CheckoutResponse
import cl.jalmetra.chile.data.remote.dto.EmailCodeRequest
import cl.jalmetra.chile.data.remote.dto.EmailVerifyRequest
import cl.jalmetra.chile.data.remote.dto.EmailVerifyResponse
import cl.jalmetra.chile.data.remote.dto.ForgotPasswordRequest
import cl.jalmetra.chile.data.remote.dto.ForgotPasswordResponse
import cl.jalmetra.chile.data.remote.dto.LoginRequest
import cl.jalmetra.chile.data.remote.dto.LoginResponse
import cl.jalmetra.chile.data.remote.dto.NewsletterSubscribeRequest
import cl.jalmetra.chile.data.remote.dto.NewsletterSubscribeResponse
import cl.jalmetra.chile.data.remote.dto.NotificationsResponse
import cl.jalmetra.chile.data.remote.dto.OrderResponse
import cl.jalmetra.chile.data.remote.dto.PostsResponse
import cl.jalmetra.chile.data.remote.dto.ProfilePhotoResponse
import cl.jalmetra.chile.data.remote.dto.ReceiptsResponse
import cl.jalmetra.chile.data.remote.dto.ScanRequest
import cl.jalmetra.chile.data.remote.dto.ScanResponse
import cl.jalmetra.chile.data.remote.dto.StudentHomeResponse
import cl.jalmetra.chile.data.remote.dto.StudentPaymentInfoResponse
import cl.jalmetra.chile.data.remote.dto.StudentPaymentOrderResponse
import cl.jalmetra.chile.data.remote.dto.StudentPaymentRequest
import cl.jalmetra.chile.data.remote.dto.StudentPaymentStartResponse
import cl.jalmetra.chile.data.remote.dto.VerifyCodeRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit interface for the INFO-TEC CHILE API.
 *
 * Paths carry no leading slash, so they are resolved relative to the configured base URL.
 * The bearer token is attached by [AuthInterceptor] to `/v1/mobile/me…` requests only, so callers
 * never pass an Authorization header.
 */
interface JalmeTraApi {

    // region Auth

    @POST("v1/auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * Returns the same LoginResponse type as login, so both the password step and the code step
     * can be decoded and handled the same way.
     */
    @POST("v1/auth/verify-code")
    suspend fun verifyLoginCode(@Body body: VerifyCodeRequest): LoginResponse

    @POST("v1/account/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): ForgotPasswordResponse

    // endregion

    // region Content

    @GET("v1/mobile/catalogue")
    suspend fun getCatalogue(): CatalogueResponse

    /**
     * Although grouped under Content, this path contains "/v1/mobile/me", so it is sent with the
     * bearer and a 401 here clears the session. A null kind leaves the query parameter out of the
     * URL entirely.
     */
    @GET("v1/mobile/me/posts")
    suspend fun getPosts(@Query("kind") kind: String?): PostsResponse

    /**
     * Unlike the other paths, this one and the certificate check have no "v1" prefix, so they
     * resolve directly under the base URL.
     */
    @POST("pack-newsletter/subscribe")
    suspend fun subscribeNewsletter(@Body body: NewsletterSubscribeRequest): NewsletterSubscribeResponse

    @GET("certificates/verify/{number}")
    suspend fun verifyCertificate(@Path("number") number: String): CertificateVerifyResponse

    // endregion

    // region Enrollment (no auth)

    @GET("v1/mobile/enrollment/orders/{commerceOrder}")
    suspend fun getOrder(@Path("commerceOrder") commerceOrder: String): OrderResponse

    /**
     * With no return type, Retrofit discards the response body. A non-2xx status still throws, so
     * apiCall reports failure even though success returns nothing.
     */
    @POST("v1/mobile/enrollment/email-code")
    suspend fun requestEmailCode(@Body body: EmailCodeRequest)

    @POST("v1/mobile/enrollment/email-verify")
    suspend fun verifyEmailCode(@Body body: EmailVerifyRequest): EmailVerifyResponse

    @POST("v1/mobile/enrollment/checkout")
    suspend fun checkout(@Body body: CheckoutRequestDto): CheckoutResponse

    // endregion

    // region Authenticated mobile (/v1/mobile/me/*) — bearer attached by AuthInterceptor

    @GET("v1/mobile/me")
    suspend fun getHome(): StudentHomeResponse

    /**
     * Passing null for since omits the query parameter, so the request carries no since filter at
     * all.
     */
    @GET("v1/mobile/me/notifications")
    suspend fun getNotifications(@Query("since") since: String?): NotificationsResponse

    @GET("v1/mobile/me/attendance")
    suspend fun getAttendance(): AttendanceResponse

    @GET("v1/mobile/me/receipts")
    suspend fun getReceipts(): ReceiptsResponse

    @POST("v1/mobile/me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): ChangePasswordResponse

    @PUT("v1/mobile/me/photo")
    @Multipart
    suspend fun uploadProfilePhoto(@Part file: MultipartBody.Part): ProfilePhotoResponse

    @DELETE("v1/mobile/me/photo")
    suspend fun deleteProfilePhoto(): ProfilePhotoResponse

    @GET("v1/mobile/me/payments")
    suspend fun getPaymentInfo(): StudentPaymentInfoResponse

    /**
     * As with requestEmailCode, success is signalled only by the absence of an exception.
     */
    @DELETE("v1/mobile/me/payments/card")
    suspend fun removeSavedCard()

    @POST("v1/mobile/me/payments")
    suspend fun startPayment(@Body body: StudentPaymentRequest): StudentPaymentStartResponse

    /**
     * Uses the same commerceOrder path parameter as getOrder, but the path lies under /me, so the
     * request is sent with the bearer.
     */
    @GET("v1/mobile/me/payments/{commerceOrder}")
    suspend fun getPayment(@Path("commerceOrder") commerceOrder: String): StudentPaymentOrderResponse

    /** Streams the comprobante PDF bytes. */
    @GET("v1/mobile/me/receipts/{number}/pdf")
    @Streaming
    suspend fun getReceiptPdf(@Path("number") number: String): ResponseBody

    @POST("v1/mobile/me/attendance/scan")
    suspend fun scanAttendance(@Body body: ScanRequest): ScanResponse

    @POST("v1/mobile/me/attendance/bluetooth")
    suspend fun bluetoothAttendance(@Body body: BeaconTokenRequest): ScanResponse

    // endregion

    // region Teacher beacon (/v1/mobile/teacher/*)

    @POST("v1/mobile/teacher/beacon/status")
    suspend fun beaconStatus(@Body body: BeaconTokenRequest): BeaconStatusResponse

    /**
     * Teacher paths do not contain "/v1/mobile/me", so AuthInterceptor sends neither this call nor
     * beaconStatus with a bearer. A 401 from either leaves the session untouched.
     */
    @POST("v1/mobile/teacher/beacon/claim")
    suspend fun claimBeacon(@Body body: BeaconClaimRequest): BeaconClaimResponse

    // endregion
}

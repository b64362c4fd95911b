package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.CheckoutRequest
import cl.jalmetra.chile.domain.model.CheckoutResult
import cl.jalmetra.chile.domain.model.EnrollmentOrder
import kotlinx.coroutines.flow.Flow

interface EnrollmentRepository {
    /**
     * Holds the commerce order set through setPendingOrder; null means no order is pending.
     */
    val pendingOrder: Flow<String?>
    /** Verifica el código enviado al correo. */
    suspend fun verifyEmailCode(email: String, code: String): AppResult<String>
    /** Pide (o reenvía) el código de verificación al correo. */
    suspend fun requestEmailCode(email: String): AppResult<Unit>
    suspend fun startCheckout(request: CheckoutRequest): AppResult<CheckoutResult>
    suspend fun getOrder(commerceOrder: String): AppResult<EnrollmentOrder>
    /**
     * Pass null to clear the pending order; pendingOrder then emits null.
     */
    suspend fun setPendingOrder(commerceOrder: String?)
}

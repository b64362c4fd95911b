/*
 * Turns a raw status string into one of a fixed set of order states.
 */
package cl.jalmetra.chile.domain.model

enum class OrderStatus {
    PENDING, PAID, FAILED, EXPIRED, UNKNOWN;

    companion object {
        /**
         * Case-sensitive exact match, so "Paid", null or any other string gives UNKNOWN.
         */
        fun from(value: String?): OrderStatus = when (value) {
            "paid" -> PAID
            "failed" -> FAILED
            "expired" -> EXPIRED
            "pending" -> PENDING
            else -> UNKNOWN
        }
    }
}

package cl.jalmetra.chile.domain.model

/**
 * How a payment is made, with the value the API uses for it.
 */
enum class PaymentMode(val apiValue: String) {
    /**
     * These strings are what the API receives, independent of constant names.
     */
    ONE_CLICK("one_click"),
    SAVE_CARD("save_card"),
    ONCE("once"),
}

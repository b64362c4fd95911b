package cl.jalmetra.chile.ui.navigation

import android.net.Uri

object Routes {
    /**
     * Placeholders after ? are filled by the builders below, which leave the query off entirely
     * when the value is null or blank.
     */
    const val LOGIN = "login?email={email}"
    const val VERIFY = "verify?number={number}"
    const val FORGOT_PASSWORD = "forgot-password?email={email}"
    const val CATALOGUE = "catalogue"
    const val STUDENT = "student"
    const val TEACHER = "teacher"
    const val OFFERING = "offering/{offeringId}"
    const val ENROLL = "enroll/{offeringId}/{sessionIndex}"
    const val PAYMENT = "payment/{commerceOrder}"

    /**
     * Encoding keeps a '/', '?' or '&' in an id from splitting the path; for example "a/b" becomes
     * "a%2Fb".
     */
    fun offering(offeringId: String): String = "offering/${Uri.encode(offeringId)}"

    fun enroll(offeringId: String, sessionIndex: Int): String {
        val encodedId = Uri.encode(offeringId)
        return "enroll/$encodedId/$sessionIndex"
    }

    fun payment(commerceOrder: String): String = "payment/${Uri.encode(commerceOrder)}"

    /** Login screen, with the email pre-filled when one is given. */
    fun login(email: String? = null): String =
        if (email.isNullOrBlank()) "login" else "login?email=${Uri.encode(email)}"

    /** Verification screen, with [number] passed along when one is given. */
    fun verify(number: String? = null): String =
        if (number.isNullOrBlank()) "verify" else "verify?number=${Uri.encode(number)}"

    /** Forgot-password screen, with the email pre-filled when one is given. */
    fun forgotPassword(email: String? = null): String =
        if (email.isNullOrBlank()) "forgot-password" else "forgot-password?email=${Uri.encode(email)}"
}

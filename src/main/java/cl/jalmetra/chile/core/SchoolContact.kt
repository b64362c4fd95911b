package cl.jalmetra.chile.core

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The school's public contact details. */
object SchoolContact {
    const val DEFAULT_WHATSAPP = "56900000000"

    /** Normalizes [configured] to a digits-only wa.me number, falling back to the default. */
    fun whatsappDigits(configured: String?): String {
        val digits = configured.orEmpty().filter { it.isDigit() }
        return when {
            // A local mobile such as "912345678" becomes "56912345678".
            digits.length == 9 && digits.startsWith("9") -> "56$digits" // local CL mobile
            // Eight or more digits are kept as given. Fewer digits fall back to the default.
            digits.length >= 8 -> digits
            else -> DEFAULT_WHATSAPP
        }
    }

    /** Opens WhatsApp (app or web) with [message] prefilled. */
    fun openWhatsapp(context: Context, configured: String?, message: String) {
        val url = "https://wa.me/${whatsappDigits(configured)}?text=${Uri.encode(message)}"
        // Failures such as no app handling the link are swallowed. NEW_TASK is needed because the
        // context may not be an Activity.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

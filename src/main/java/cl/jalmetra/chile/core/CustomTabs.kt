package cl.jalmetra.chile.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens [url] (e.g. the payment page) in a Custom Tab; a plain browser intent when no tab provider answers. */
fun openInCustomTab(context: Context, url: String) {
    val uri = Uri.parse(url)
    val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
    // Outside an activity the tab needs a task of its own.
    if (context !is Activity) tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        tab.launchUrl(context, uri)
    } catch (e: ActivityNotFoundException) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}

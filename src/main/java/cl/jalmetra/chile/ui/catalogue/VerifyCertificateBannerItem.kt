package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Listeneintrag: rendert VerifyCertificateBanner mit dem übergebenen Callback.
 */
@Composable
internal fun LazyItemScope.VerifyCertificateBannerItem(onVerifyCertificate: () -> Unit) {
    // The callback is handed through unchanged, so each banner tap calls onVerifyCertificate
    // directly.
    VerifyCertificateBanner(onVerifyCertificate)
}

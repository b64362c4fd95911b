package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Listeneintrag: rendert VerifyCertificateBanner mit dem übergebenen Callback.
 */
class VerifyCertificateBannerItem(private val onVerifyCertificate: () -> Unit) : @Composable (LazyItemScope) -> Unit {
    /** Rendert den Inhalt für den uebergebenen Render-Kontext. */
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The callback is handed through unchanged, so each banner tap calls onVerifyCertificate
        // directly.
        VerifyCertificateBanner(onVerifyCertificate)
    }
}

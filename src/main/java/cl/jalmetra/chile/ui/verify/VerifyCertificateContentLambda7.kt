package cl.jalmetra.chile.ui.verify

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import cl.jalmetra.chile.domain.model.CertificateCheck

@Composable
fun AnimatedContentScope.TransitionBody(
    key: String,
    state: VerifyCertificateUiState,
    onVerifyAnother: () -> Unit,
) {
    // Branch order matters: the loading key wins first, then any key with the "notice:" prefix,
    // then idle.
    when {
        key == "loading" -> LoadingCard()
        // A null notice shows an empty card.
        key.startsWith("notice:") -> NoticeCard(state.notice.orEmpty())
        key == "idle" -> HowItWorks()
        else -> when (val check = state.check) {
            is CertificateCheck.Found -> CertificateResultCard(
                c = check.certificate,
                checkedAt = state.checkedAt,
                onVerifyAnother = onVerifyAnother,
            )
            is CertificateCheck.NotFound -> NotFoundCard(number = check.number, onVerifyAnother = onVerifyAnother)
            else -> HowItWorks()
        }
    }
}

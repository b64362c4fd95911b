package cl.jalmetra.chile.ui.verify

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.core.formatLongDate
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.domain.model.VerifiedCertificate
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy700
import cl.jalmetra.chile.ui.theme.Navy800
import java.time.Instant

private val Ivory = Color(0xFFFCFAF5)
private val IvoryDeep = Color(0xFFF5EFE0)
private val Ink = Color(0xFF1C2233)
private val InkNavy = Color(0xFF0F1F3D)
private val GoldDark = Color(0xFF9C7A26)
private val Muted = Color(0xFF6B7182)

private val ValidGreen = Color(0xFF15803D)
private val ValidGreenSoft = Color(0xFFDCFCE7)
private val RevokedRed = Color(0xFFB42318)
private val RevokedRedSoft = Color(0xFFFEE4E2)

@Composable
fun CertificateResultCard(
    certificate: VerifiedCertificate,
    verifiedAt: Instant?,
    onVerifyAnother: () -> Unit,
) {
    // This single flag picks the icon, colours, headline and subtitle of the verdict block, so
    // they always agree.
    val revoked = certificate.revoked
    val verdictColor = if (revoked) RevokedRed else ValidGreen
    val shape = RoundedCornerShape(24.dp)

    // Clipping comes before the background so the ivory fill keeps the rounded corners. The border
    // reuses the same shape to line up with it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Ivory)
            .border(1.5.dp, Gold500.copy(alpha = 0.80f), shape),
    ) {
        // ── Veredicto (sello + estado) ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(if (revoked) RevokedRedSoft else ValidGreenSoft, Ivory)),
                )
                .padding(start = 18.dp, end = 18.dp, top = 22.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The seal is filled with the same soft tint that starts the gradient behind it.
            StatusSeal(
                if (revoked) Icons.Rounded.Block else Icons.Rounded.Check,
                verdictColor,
                if (revoked) RevokedRedSoft else ValidGreenSoft,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = if (revoked) "CERTIFICADO ANULADO" else "CERTIFICADO AUTÉNTICO",
                color = verdictColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.4.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = if (revoked) {
                    "INFO-TEC CHILE anuló este certificado: ya no es válido."
                } else {
                    "Emitido por ${certificate.institutionName} y registrado en su sistema oficial."
                },
                color = Muted,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
        }

        DashedGoldRule()

        // ── Cuerpo del certificado ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("OTORGADO A", color = GoldDark, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(4.dp))
            Text(
                text = certificate.studentName,
                color = InkNavy,
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center,
                lineHeight = 32.sp,
            )
            Spacer(Modifier.height(8.dp))
            // This is a decorative rule of two gold lines around a small square, separating the
            // name from the course.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(34.dp).height(1.dp).background(Gold500))
                Box(
                    Modifier.padding(horizontal = 6.dp).size(6.dp).clip(RoundedCornerShape(1.dp)).background(Gold500),
                )
                Box(Modifier.width(34.dp).height(1.dp).background(Gold500))
            }

            Spacer(Modifier.height(10.dp))
            // Kotlin's uppercase() does not depend on the device locale, so the course title looks
            // the same on every device.
            Text(
                text = certificate.courseName.uppercase(),
                color = Navy700,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.6.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.sp,
            )

            // When there are no competencies, the whole chip row and its spacer are left out, so
            // no gap remains under the course name.
            if (certificate.competencies.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    certificate.competencies.forEach { competency ->
                        Text(
                            text = competency,
                            modifier = Modifier
                                .clip(CircleShape)
                                .border(1.dp, Navy800.copy(alpha = 0.25f), CircleShape)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Navy800,
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.4.sp,
                        )
                    }
                }
            }
        }

        // ── Banda de datos oficiales ──
        val fields = buildList {
            // The certificate number always comes first. Every other entry is optional: null
            // values and blank strings are skipped rather than shown empty.
            add("N.º DE CERTIFICADO" to certificate.number)
            certificate.issuedAt?.let { add("FECHA DE EMISIÓN" to formatLongDate(it, Instant.EPOCH)) }
            certificate.durationHours?.let { add("DURACIÓN" to "$it horas") }
            if (certificate.modality.isNotBlank()) add("MODALIDAD" to CertificateNumber.modalityLabel(certificate.modality))
            if (certificate.periodLabel.isNotBlank()) add("PERÍODO" to certificate.periodLabel)
            if (certificate.city.isNotBlank()) add("CIUDAD" to certificate.city)
            // Revocation data is added only for revoked certificates and comes last, so it fills
            // the final grid rows. A blank reason is shown as "No especificado".
            if (certificate.revoked) {
                add("MOTIVO DE ANULACIÓN" to certificate.revocationReason.ifBlank { "No especificado" })
                certificate.revokedAt?.let { add("FECHA DE ANULACIÓN" to formatLongDate(it, Instant.EPOCH)) }
            }
        }

        Column(Modifier.fillMaxWidth().background(IvoryDeep)) {
            // Fields are laid out two per row, with a divider between rows but not above the
            // first. For example, five fields give rows of 2, 2 and 1, with two dividers.
            fields.chunked(2).forEachIndexed { rowIndex, pair ->
                if (rowIndex > 0) HorizontalDivider(color = GoldDark.copy(alpha = 0.18f))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    pair.forEachIndexed { colIndex, (label, value) ->
                        if (colIndex > 0) {
                            // The separator sits only before the second cell of a row. It has a
                            // fixed 58dp height and does not follow the text height.
                            Box(
                                Modifier
                                    .width(1.dp)
                                    .height(58.dp)
                                    .background(GoldDark.copy(alpha = 0.18f)),
                            )
                        }
                        // Equal weights split each row into two columns of the same width,
                        // whatever the lengths of the values.
                        Column(
                            modifier = Modifier.weight(1f).padding(horizontal = 14.dp, vertical = 11.dp),
                        ) {
                            Text(label, color = GoldDark, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                            Spacer(Modifier.height(3.dp))
                            Text(value, color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
                        }
                    }
                    // An odd field count leaves one cell in the last row. The weighted spacer
                    // keeps that cell at half width, lined up with the left column above instead
                    // of stretching across.
                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }

        // ── Pie ──
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BrandLogo(size = 34.dp, glow = LogoGlow.NONE, borderWidth = 1.5.dp)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text("INFO-TEC CHILE", color = InkNavy, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp)
                    // The verification time line appears only when verifiedAt is non-null.
                    // Otherwise only the brand name sits beside the logo.
                    verifiedAt?.let { Text("Verificado el ${formatDateTime(it)}", color = Muted, fontSize = 11.5.sp) }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Compare estos datos con el certificado en papel. Si no coinciden, el documento no es auténtico.",
                color = Muted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 17.sp,
            )
            Spacer(Modifier.height(4.dp))
            TextButton(onClick = onVerifyAnother) { Text("Verificar otro certificado") }
        }
    }
}

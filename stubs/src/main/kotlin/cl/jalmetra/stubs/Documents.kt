// Stand-in replacement of the school's server, for runs and tests: billing stand-in (pay page, settling orders)
// and the generated files (receipt PDFs, placeholder images and attachments).
package cl.jalmetra.stubs

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

object Billing {
    private val DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy")
    /**
     * Enrolments and every payment not made in one_click mode record this fixed card, while a real
     * payment provider reports the card the payer actually used.
     */
    private val TEST_CARD = Card("Visa", "4242")

    /**
     * Marks a pending order paid or failed, as the payment provider's confirmation would. Only tests call this
     * (StubServer.settleOrder): the pay page never does.
     */
    fun settle(s: StubState, order: Order, paid: Boolean) {
        s.refresh(order)
        if (order.status != "pending") throw conflict("ORDER_NOT_PENDING", "La orden ${order.commerceOrder} ya no está pendiente (${order.status}).")
        if (!paid) {
            order.status = "failed"
            order.message = "El pago fue rechazado."
            return
        }
        val today = s.now().atZone(ZoneId.of("America/Santiago")).format(DAY)
        when (order.kind) {
            OrderKind.ENROLLMENT -> enrol(s, order, today)
            OrderKind.PAYMENT -> {
                val user = s.user(order.userId)!!
                val card = if (order.mode == "one_click") user.savedCard ?: TEST_CARD else TEST_CARD
                if (order.mode == "save_card") user.savedCard = card
                order.card = card
                addPayment(s, user, "Abono a la deuda", order, card, today)
            }
        }
        order.status = "paid"
        order.message = "Pago aprobado."
    }

    /** A paid enrolment creates the student's account (log-in with the checkout's e-mail or RUT and password). */
    private fun enrol(s: StubState, order: Order, today: String) {
        val c = order.checkout!!
        if (s.users.any { it.email.equals(c.email, ignoreCase = true) }) {
            throw conflict("ACCOUNT_EXISTS", "Ya existe una cuenta con el correo ${c.email}.")
        }
        val offering = s.offering(c.offeringId)!!
        val position = offering.sessionPosition(c.sessionIndex)
        val session = offering.sessions[position]
        val promotion = s.promotions.firstOrNull { it.offeringId == offering.id && it.sessionIndex == c.sessionIndex }
            ?: Promotion(
                (s.promotions.maxOfOrNull { it.id } ?: 0) + 1, "${offering.title} — ${session.str("title").orEmpty()}",
                session.str("startDate").orEmpty().take(10), offering.id, c.sessionIndex, "presencial",
            ).also { s.promotions += it }
        val user = User(
            id = s.users.maxOf { it.id } + 1, role = "student", email = c.email, rut = c.rut, password = c.password,
            name = c.name.uppercase(), phone = c.phone, address = c.address, birthDate = c.birthDate,
            promotionId = promotion.id, enrolledOn = today,
        )
        if (offering.enrollmentFee > 0) user.charges += Charge("Matrícula", offering.enrollmentFee, "charge")
        user.charges += Charge("Arancel del programa", offering.totalPrice, "charge")
        order.card = TEST_CARD
        if (c.saveCard) user.savedCard = TEST_CARD
        s.users += user
        offering.enrolled[position]++
        order.studentId = user.id
        addPayment(s, user, if (offering.enrollmentFee > 0) "Matrícula" else "Pago del programa", order, TEST_CARD, today)
        s.mail(c.email, "¡Bienvenido/a a ${offering.title}!",
            "Tu inscripción está confirmada. Entra a la aplicación con tu correo o RUT y la contraseña que elegiste.")
    }

    private fun addPayment(s: StubState, user: User, label: String, order: Order, card: Card, today: String) {
        val number = s.nextReceiptNumber()
        user.payments += Payment(number, label, today, "Tarjeta ${card.brand} terminada en ${card.last4}", order.amount, order.commerceOrder, today)
        s.mail(user.email, "Comprobante de pago $number", "Recibimos tu pago de ${Rules.clp(order.amount)} (orden ${order.commerceOrder}).", number)
    }

    /** The stand-in payment page: it says what it is and leaves the order as it is (unpaid). */
    fun payPage(s: StubState, commerceOrder: String): Response {
        val order = s.orders[commerceOrder]?.let(s::refresh)
            ?: return Response.html(page("Orden no encontrada", "<p>No existe la orden <code>${esc(commerceOrder)}</code>.</p>"), 404)
        return Response.html(page("Pago de prueba — orden ${esc(order.commerceOrder)}", """
            <p><strong>Esta página es un reemplazo (stand-in) de la pasarela de pago, servido por el servidor de pruebas.</strong>
            No se cobra nada y abrir esta página no cambia la orden: queda <strong>sin pagar</strong>.</p>
            <table>
              <tr><th>Orden</th><td>${esc(order.commerceOrder)}</td></tr>
              <tr><th>Concepto</th><td>${esc(order.courseName)}</td></tr>
              <tr><th>Correo</th><td>${esc(order.email)}</td></tr>
              <tr><th>Monto</th><td>${Rules.clp(order.amount)} CLP</td></tr>
              <tr><th>Estado</th><td id="status">${esc(order.status)}</td></tr>
            </table>
            <p>Only a test's own call settles an order: <code>StubServer.settleOrder(order, paid)</code>.</p>
        """.trimIndent()))
    }

    private fun page(title: String, body: String) =
        "<!doctype html>\n<html lang=\"es\"><head><meta charset=\"utf-8\"><title>$title</title></head>\n<body>\n<h1>$title</h1>\n$body\n</body></html>\n"

    private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

object Documents {

    fun receiptPdf(s: StubState, user: User, payment: Payment): ByteArray {
        val promotion = s.promotion(user)
        return pdf(
            "Comprobante de pago N° ${payment.receiptNumber}",
            listOf(
                s.institutionName,
                "",
                "Alumno: ${user.name}",
                "RUT: ${Rut.format(user.rut)}",
                "Programa: ${s.courseName(user)}",
                "Promoción: ${promotion?.name.orEmpty()}",
                "",
                "Concepto: ${payment.label}",
                "Fecha de pago: ${payment.date}",
                "Medio de pago: ${payment.method}",
                "Referencia: ${payment.reference}",
                "Monto pagado: ${Rules.clp(payment.amount)}",
                "",
                "Total del programa: ${Rules.clp(user.total)}",
                "Pagado a la fecha: ${Rules.clp(user.paid)}",
                "Saldo pendiente: ${Rules.clp(user.balance)}",
                "",
                "Emitido el ${payment.issuedOn}. Documento generado por el servidor de pruebas (stand-in).",
            ),
        )
    }

    /** A one-page PDF 1.4 with a bold title and lines of Helvetica text (WinAnsi), with exact xref offsets. */
    fun pdf(title: String, lines: List<String>): ByteArray {
        val text = StringBuilder("BT /F2 16 Tf 50 790 Td (${pdfText(title)}) Tj ET\n")
        lines.forEachIndexed { i, line -> text.append("BT /F1 11 Tf 50 ${760 - i * 16} Td (${pdfText(line)}) Tj ET\n") }
        val content = text.toString().toByteArray(Charsets.ISO_8859_1)
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>",
            null, // the content stream
        )
        val out = ByteArrayOutputStream()
        fun write(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
        write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n")
        val offsets = objects.mapIndexed { i, body ->
            val offset = out.size()
            write("${i + 1} 0 obj\n")
            if (body != null) write("$body\n") else {
                write("<< /Length ${content.size} >>\nstream\n")
                out.write(content)
                write("\nendstream\n")
            }
            write("endobj\n")
            offset
        }
        val xref = out.size()
        write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { write("%010d 00000 n \n".format(it)) }
        write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    /** Text as a PDF literal string in WinAnsi bytes (kept in a Latin-1 Java string), with ( ) \ escaped. */
    private fun pdfText(text: String): String {
        val bytes = text.toByteArray(charset("windows-1252")) // characters outside WinAnsi become "?"
        return String(bytes, Charsets.ISO_8859_1).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    }

    /** The seed's placeholder files: images are plain coloured pictures; PDFs carry their own name. */
    fun file(name: String): Response? = when (name.substringAfterLast('.').lowercase()) {
        "jpg", "jpeg" -> Response(200, "image/jpeg", image(name, "jpg"))
        "png" -> Response(200, "image/png", image(name, "png"))
        "pdf" -> Response(200, "application/pdf", pdf(name, listOf("Archivo de ejemplo del servidor de pruebas (stand-in).")))
        else -> null
    }

    private fun image(name: String, format: String): ByteArray {
        val picture = BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB)
        val g = picture.createGraphics()
        g.color = Color(name.hashCode() and 0xFFFFFF)
        g.fillRect(0, 0, 320, 200)
        g.color = Color.WHITE
        g.fillRect(20, 150, 280, 30)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(picture, format, it) }.toByteArray()
    }
}

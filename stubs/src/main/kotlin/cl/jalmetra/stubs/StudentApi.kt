// Stand-in replacement of the school's server, for runs and tests: the student area (/v1/mobile/me…, bearer token required).
package cl.jalmetra.stubs

import kotlinx.serialization.json.JsonObject
import java.time.Instant
import java.time.OffsetDateTime
import kotlin.math.floor

class StudentApi(private val s: StubState, private val baseUrl: String, private val rootUrl: String) {

    val routes = listOf(
        Route("GET", "v1/mobile/me") { Response.json(home(me(it))) },
        Route("GET", "v1/mobile/me/posts") { posts(me(it), it) },
        Route("GET", "v1/mobile/me/notifications") { notifications(me(it), it) },
        Route("GET", "v1/mobile/me/attendance") { attendance(me(it)) },
        Route("POST", "v1/mobile/me/attendance/scan") { scan(me(it), it) },
        Route("POST", "v1/mobile/me/attendance/bluetooth") { req -> me(req).let { mark(it, s.meetingForBeacon(req)) } },
        Route("GET", "v1/mobile/me/receipts") { receipts(me(it)) },
        Route("GET", "v1/mobile/me/receipts/{number}/pdf") { receiptPdf(me(it), it.params[0]) },
        Route("POST", "v1/mobile/me/password") { changePassword(me(it), it) },
        Route("PUT", "v1/mobile/me/photo") { uploadPhoto(me(it), it) },
        Route("DELETE", "v1/mobile/me/photo") { deletePhoto(me(it)) },
        Route("GET", "v1/mobile/me/payments") { paymentInfo(me(it)) },
        Route("POST", "v1/mobile/me/payments") { startPayment(me(it), it) },
        Route("DELETE", "v1/mobile/me/payments/card") { removeCard(me(it)) },
        Route("GET", "v1/mobile/me/payments/{commerceOrder}") { paymentOrder(me(it), it.params[0]) },
    )

    /** The student behind the bearer token; anything else is 401 (the app then drops its session). */
    private fun me(req: Request): User {
        val token = req.header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val user = token?.let { s.sessions[it] }?.let(s::user)
            ?: throw ApiError(401, "UNAUTHORIZED", "Tu sesión expiró. Inicia sesión de nuevo.")
        if (user.role != "student") throw ApiError(403, "NOT_A_STUDENT", "Esta sección es solo para estudiantes.")
        return user
    }

    // ── Home, posts, notifications ──────────────────────────────────────────

    private fun home(u: User): JsonObject {
        val promotion = s.promotion(u)
        val offering = s.offering(promotion?.offeringId)
        val session = offering?.sessions?.getOrNull(offering.sessionPosition(promotion!!.sessionIndex))
        return obj(
            "student" to obj(
                "id" to u.id, "name" to u.name, "email" to u.email, "phone" to u.phone, "rut" to Rut.format(u.rut),
                "courseName" to s.courseName(u), "total" to u.total, "paid" to u.paid, "balance" to u.balance, "photoUrl" to u.photoUrl,
            ),
            "promotion" to promotion?.let { obj("id" to it.id, "name" to it.name, "startDate" to it.startDate) },
            "course" to offering?.let {
                obj(
                    "title" to it.title,
                    "description" to it.raw.str("description"),
                    "location" to it.raw["location"],
                    "session" to session?.let { se ->
                        obj("title" to se.str("title"), "startDate" to se.str("startDate"), "duration" to se.str("duration"),
                            "weeklySchedules" to se["weeklySchedules"])
                    },
                )
            },
            "attendance" to summary(u),
            "upcomingSessions" to upcoming(u).take(3).map(::meetingJson),
            "carouselEvents" to s.posts.filter { it.kind == "event" && it.visibleTo(u) && (it.startsAt ?: Instant.MAX) >= s.now() }
                .sortedBy { it.startsAt }.map { it.raw },
        )
    }

    private fun posts(u: User, req: Request): Response {
        val kind = req.query["kind"]?.trim()?.takeIf { it.isNotEmpty() }
        if (kind != null && kind !in setOf("event", "homework", "announcement")) {
            throw invalid("VALIDATION_ERROR", "Tipo de publicación desconocido: $kind.")
        }
        val posts = s.posts.filter { it.visibleTo(u) && (kind == null || it.kind == kind) }.sortedByDescending { it.createdAt }
        return Response.ok("posts" to posts.map { it.raw })
    }

    /** Posts created or re-notified after `since` (all of them when it is absent), with the server's clock. */
    private fun notifications(u: User, req: Request): Response {
        val text = req.query["since"]?.trim().orEmpty()
        val since = if (text.isEmpty()) null else runCatching { Instant.parse(text) }
            .recoverCatching { OffsetDateTime.parse(text).toInstant() }.getOrNull()
            ?: throw invalid("VALIDATION_ERROR", "El parámetro 'since' debe ser un instante ISO-8601.")
        val items = s.posts.filter { it.visibleTo(u) && (since == null || it.changedAt.isAfter(since)) }
            .sortedByDescending { it.changedAt }
        return Response.ok("serverTime" to s.now(), "items" to items.map { it.raw })
    }

    // ── Attendance ──────────────────────────────────────────────────────────

    private fun held(u: User) = s.meetingsOf(u).filter { !it.startsAt.isAfter(s.now()) }
    private fun upcoming(u: User) = s.meetingsOf(u).filter { it.startsAt.isAfter(s.now()) }
    private fun meetingJson(m: Meeting) = obj("id" to m.id, "title" to m.title, "startsAt" to m.startsAt)

    private fun summary(u: User): JsonObject {
        val planned = s.meetingsOf(u).size
        val held = held(u)
        val present = held.count { it.marks[u.id] == "present" }
        val excused = held.count { it.marks[u.id] == "excused" }
        val absences = held.size - present - excused
        val min = s.settings.double("minAttendancePercent") ?: 70.0
        val percent = if (held.isEmpty()) 100.0 else Math.round((present + excused) * 1000.0 / held.size) / 10.0
        val maxAbsences = floor(planned * (100 - min) / 100).toInt()
        return obj(
            "plannedSessions" to planned, "heldSessions" to held.size, "present" to present, "excused" to excused,
            "absences" to absences, "attendancePercent" to percent, "minAttendancePercent" to min,
            "maxAbsences" to maxAbsences, "absencesRemaining" to (maxAbsences - absences).coerceAtLeast(0),
            "eligibleForCertificate" to (held.isNotEmpty() && percent >= min),
        )
    }

    private fun attendance(u: User) = Response.ok(
        "summary" to summary(u),
        "history" to held(u).reversed().map {
            obj("meetingId" to it.id, "title" to it.title, "startsAt" to it.startsAt, "status" to (it.marks[u.id] ?: "absent"))
        },
        "upcoming" to upcoming(u).map(::meetingJson),
    )

    /** The QR text is the meeting's code, alone or as the `code` parameter of a link. */
    private fun scan(u: User, req: Request): Response {
        val text = req.requireString("code").trim()
        val code = Regex("[?&]code=([^&#]+)").find(text)?.groupValues?.get(1) ?: text
        val meeting = s.meetings.firstOrNull { it.qrCode != null && it.qrCode.equals(code, ignoreCase = true) }
            ?: throw invalid("QR_INVALID", "Este código QR no corresponde a una clase.")
        return mark(u, meeting)
    }

    private fun mark(u: User, meeting: Meeting): Response {
        if (meeting.promotionId != u.promotionId) throw conflict("WRONG_PROMOTION", "Esta clase no es de tu curso.")
        val already = meeting.marks[u.id] == "present"
        if (!already) {
            if (!meeting.isOpen(s.now())) throw conflict("ATTENDANCE_CLOSED", "La asistencia de esta clase está cerrada.")
            meeting.marks[u.id] = "present"
        }
        return Response.ok("alreadyRecorded" to already, "meeting" to meetingJson(meeting))
    }

    // ── Receipts ────────────────────────────────────────────────────────────

    private fun receipts(u: User): Response {
        val promotion = s.promotion(u)
        return Response.ok(
            "student" to obj("id" to u.id, "name" to u.name, "rut" to Rut.format(u.rut), "phone" to u.phone),
            "program" to obj("course" to s.courseName(u), "promotion" to promotion?.name, "modality" to promotion?.modality,
                "enrolledOn" to u.enrolledOn, "offerBadge" to u.offerBadge),
            "charges" to u.charges.map { obj("label" to it.label, "amount" to it.amount, "kind" to it.kind) },
            "totalLabel" to "Total del programa",
            "total" to u.total, "paid" to u.paid, "debt" to u.balance,
            "payments" to u.payments.map {
                obj("date" to it.date, "method" to it.method, "amount" to it.amount, "reference" to it.reference, "receiptNumber" to it.receiptNumber)
            },
            "receipts" to u.payments.reversed().map {
                obj("number" to it.receiptNumber, "label" to it.label, "date" to it.date, "method" to it.method,
                    "amount" to it.amount, "reference" to it.reference, "issuedOn" to it.issuedOn)
            },
        )
    }

    private fun receiptPdf(u: User, number: String): Response {
        val payment = u.payments.firstOrNull { it.receiptNumber.equals(number, ignoreCase = true) }
            ?: throw notFound("RECEIPT_NOT_FOUND", "No encontramos ese comprobante.")
        return Response(200, "application/pdf", Documents.receiptPdf(s, u, payment))
    }

    // ── Account ─────────────────────────────────────────────────────────────

    private fun changePassword(u: User, req: Request): Response {
        val current = req.string("currentPassword")
        val new = req.string("newPassword")
        if (current.isNullOrEmpty() || new.isNullOrEmpty()) throw invalid("VALIDATION_ERROR", "Completa la contraseña actual y la nueva.")
        if (current != u.password) throw invalid("WRONG_CURRENT_PASSWORD", "La contraseña actual no es correcta.")
        if (!Rules.isStrongPassword(new)) throw invalid("WEAK_PASSWORD", "Usa 8 caracteres o más, con letras y números.")
        if (new == current) throw invalid("SAME_PASSWORD", "La nueva contraseña debe ser distinta de la actual.")
        u.password = new
        s.mail(u.email, "Tu contraseña cambió", "La contraseña de tu cuenta se cambió desde la aplicación. Si no fuiste tú, contáctanos.")
        return Response.ok("success" to true, "message" to "Tu contraseña fue actualizada.")
    }

    private fun uploadPhoto(u: User, req: Request): Response {
        val part = parseMultipart(req.header("Content-Type"), req.body).firstOrNull { it.name == "file" }
            ?: throw invalid("VALIDATION_ERROR", "Falta el archivo en el campo 'file'.")
        val data = part.data
        if (data.isEmpty() || data.size > 5 * 1024 * 1024) throw invalid("INVALID_IMAGE", "La foto debe pesar menos de 5 MB.")
        val extension = when {
            data.size > 3 && data[0] == 0xFF.toByte() && data[1] == 0xD8.toByte() && data[2] == 0xFF.toByte() -> "jpg"
            data.size > 8 && data[0] == 0x89.toByte() && String(data, 1, 3, Charsets.ISO_8859_1) == "PNG" -> "png"
            else -> throw invalid("INVALID_IMAGE", "La foto debe ser una imagen JPEG o PNG.")
        }
        dropPhoto(u)
        val id = "${u.id}-${s.token(6)}.$extension"
        s.photos[id] = data
        u.photoUrl = "${baseUrl}__stub/photos/$id"
        return Response.ok("photoUrl" to u.photoUrl)
    }

    private fun deletePhoto(u: User): Response {
        dropPhoto(u)
        u.photoUrl = ""
        return Response.ok("photoUrl" to "")
    }

    private fun dropPhoto(u: User) {
        if (u.photoUrl.startsWith("${baseUrl}__stub/photos/")) s.photos.remove(u.photoUrl.substringAfterLast('/'))
    }

    // ── Payments ────────────────────────────────────────────────────────────

    private fun cardJson(card: Card?) = card?.let { obj("brand" to it.brand, "last4" to it.last4) }

    private fun paymentOrderJson(o: Order) = obj(
        "commerceOrder" to o.commerceOrder, "status" to o.status, "amount" to o.amount, "card" to cardJson(o.card), "message" to o.message,
    )

    private fun paymentInfo(u: User) = Response.ok(
        "total" to u.total, "paid" to u.paid, "balance" to u.balance,
        "minAmount" to minOf(s.minPaymentAmount, u.balance), "savedCard" to cardJson(u.savedCard),
    )

    private fun startPayment(u: User, req: Request): Response {
        val amount = req.long("amount") ?: throw invalid("VALIDATION_ERROR", "Falta el campo 'amount'.")
        val mode = req.requireString("mode")
        if (mode !in setOf("one_click", "save_card", "once")) throw invalid("VALIDATION_ERROR", "Modo de pago desconocido: $mode.")
        val balance = u.balance
        if (balance <= 0) throw conflict("NOTHING_TO_PAY", "No tienes saldo pendiente.")
        val min = minOf(s.minPaymentAmount, balance)
        if (amount < min || amount > balance) {
            throw invalid("INVALID_AMOUNT", "El monto debe estar entre ${Rules.clp(min)} y ${Rules.clp(balance)}.")
        }
        if (mode == "one_click" && u.savedCard == null) throw conflict("NO_SAVED_CARD", "No tienes una tarjeta guardada.")
        val order = Order(s.newOrderNumber("PAY"), OrderKind.PAYMENT, amount, u.email, s.courseName(u), s.now(), userId = u.id, mode = mode)
        s.orders[order.commerceOrder] = order
        return Response.ok("order" to paymentOrderJson(order), "paymentUrl" to "${rootUrl}pay/${order.commerceOrder}")
    }

    private fun paymentOrder(u: User, commerceOrder: String): Response {
        val order = s.orders[commerceOrder]?.takeIf { it.kind == OrderKind.PAYMENT && it.userId == u.id }
            ?: throw notFound("ORDER_NOT_FOUND", "No encontramos esa orden.")
        return Response.ok("order" to paymentOrderJson(s.refresh(order)))
    }

    private fun removeCard(u: User): Response {
        if (u.savedCard == null) throw notFound("NO_SAVED_CARD", "No tienes una tarjeta guardada.")
        u.savedCard = null
        return Response.ok("success" to true)
    }
}

// Stand-in replacement of the school's server, for runs and tests: endpoints that need no bearer token
// (login, password reset, catalogue, newsletter, certificates, enrolment, teacher beacon).
package cl.jalmetra.stubs

import java.time.Duration

class PublicApi(private val s: StubState, private val rootUrl: String) {

    val routes = listOf(
        Route("POST", "v1/auth/login", ::login),
        Route("POST", "v1/auth/verify-code", ::verifyCode),
        Route("POST", "v1/account/forgot-password", ::forgotPassword),
        Route("GET", "v1/mobile/catalogue") { catalogue() },
        Route("POST", "pack-newsletter/subscribe", ::subscribe),
        Route("GET", "certificates/verify/{number}", ::verifyCertificate),
        Route("GET", "v1/mobile/enrollment/orders/{commerceOrder}", ::order),
        Route("POST", "v1/mobile/enrollment/email-code", ::emailCode),
        Route("POST", "v1/mobile/enrollment/email-verify", ::emailVerify),
        Route("POST", "v1/mobile/enrollment/checkout", ::checkout),
        Route("POST", "v1/mobile/teacher/beacon/claim", ::claimBeacon),
        Route("POST", "v1/mobile/teacher/beacon/status", ::beaconStatus),
    )

    // ── Auth ────────────────────────────────────────────────────────────────

    private fun login(req: Request): Response {
        val username = req.requireString("username").trim()
        val password = req.requireString("password")
        val key = username.lowercase()
        if (s.countSince(s.failedLogins, key, Duration.ofMinutes(15)) >= 5) {
            throw ApiError(429, "TOO_MANY_ATTEMPTS", "Demasiados intentos fallidos. Espera unos minutos e intenta de nuevo.")
        }
        val user = s.findUser(username)
        if (user == null || user.password != password) {
            s.record(s.failedLogins, key)
            throw ApiError(401, "INVALID_CREDENTIALS", "Correo, RUT o contraseña incorrectos.")
        }
        s.failedLogins.remove(key)
        // A device that passed the code step before (and asked to be remembered) skips it.
        val device = req.string("deviceToken")
        if (device != null && s.devices[device] == user.id) return Response.json(openSession(user, rememberDevice = false))

        val challenge = s.token()
        val code = s.digits(4)
        s.challenges[challenge] = Challenge(user.id, code, s.now().plus(Duration.ofMinutes(10)))
        s.mail(user.email, "Tu código de acceso", "Hola, tu código para entrar a la aplicación es $code. Vence en 10 minutos.", code)
        return Response.ok(
            "requiresVerification" to true,
            "challengeToken" to challenge,
            "email" to Rules.maskEmail(user.email),
            "role" to user.role,
        )
    }

    private fun verifyCode(req: Request): Response {
        val challengeToken = req.requireString("challengeToken")
        val code = req.requireString("code").trim()
        val challenge = s.challenges[challengeToken]
            ?: throw invalid("INVALID_CHALLENGE", "La verificación ya no es válida. Inicia sesión de nuevo.")
        if (s.now().isAfter(challenge.expiresAt)) {
            s.challenges.remove(challengeToken)
            throw invalid("CODE_EXPIRED", "El código expiró. Inicia sesión de nuevo.")
        }
        if (code != challenge.code) {
            if (++challenge.attempts >= 5) {
                s.challenges.remove(challengeToken)
                throw ApiError(429, "TOO_MANY_ATTEMPTS", "Demasiados intentos. Inicia sesión de nuevo.")
            }
            throw invalid("INVALID_CODE", "Código incorrecto.")
        }
        s.challenges.remove(challengeToken)
        val user = s.user(challenge.userId)!!
        return Response.json(openSession(user, rememberDevice = req.bool("rememberDevice") ?: true))
    }

    private fun openSession(user: User, rememberDevice: Boolean) = obj(
        "token" to s.token().also { s.sessions[it] = user.id },
        "role" to user.role,
        "email" to Rules.maskEmail(user.email),
        "deviceToken" to if (rememberDevice) s.token().also { s.devices[it] = user.id } else null,
    )

    private fun forgotPassword(req: Request): Response {
        val email = req.requireString("email").trim()
        if (!Rules.isEmail(email)) throw invalid("INVALID_EMAIL", "Escribe un correo válido.")
        val key = email.lowercase()
        if (s.countSince(s.resetRequests, key, Duration.ofSeconds(60)) > 0) {
            throw ApiError(429, "TOO_MANY_REQUESTS", "Ya enviamos un enlace a ese correo. Espera un minuto para pedir otro.")
        }
        if (s.countSince(s.resetRequests, key, Duration.ofHours(1)) >= 5) {
            throw ApiError(429, "TOO_MANY_REQUESTS", "Demasiadas solicitudes para este correo. Intenta más tarde.")
        }
        s.record(s.resetRequests, key)
        val user = s.findUser(email)
            ?: return Response.ok("success" to true, "accountFound" to false, "emailSent" to false,
                "message" to "No encontramos una cuenta con ese correo.")
        val resetToken = s.token()
        s.mail(user.email, "Restablece tu contraseña",
            "Para crear una nueva contraseña abre ${rootUrl}restablecer?token=$resetToken (vence en 1 hora).", resetToken)
        return Response.ok("success" to true, "accountFound" to true, "emailSent" to true,
            "message" to "Te enviamos un enlace para restablecer tu contraseña.")
    }

    // ── Content ─────────────────────────────────────────────────────────────

    private fun catalogue(): Response {
        val open = s.settings.bool("enrollmentOpen") != false
        val offerings = s.offerings.map { o ->
            o.raw.with("sessions" to o.sessions.mapIndexed { i, session ->
                session.without("enrolled").with("canEnroll" to (open && o.canEnroll(i)))
            })
        }
        return Response.ok("settings" to s.settings, "offerings" to offerings)
    }

    private fun subscribe(req: Request): Response {
        val email = req.requireString("email").trim().lowercase()
        if (!Rules.isEmail(email)) throw invalid("INVALID_EMAIL", "Escribe un correo válido.")
        val isNew = s.subscribers.put(email, req.string("name").orEmpty().trim()) == null
        if (isNew) s.mail(email, "Suscripción confirmada", "Gracias por suscribirte a las novedades de ${s.institutionName}.")
        return Response.ok("success" to true, "stored" to true)
    }

    private fun verifyCertificate(req: Request): Response {
        val number = req.params[0].trim().uppercase()
        if (!Regex("^ITC-\\d{4}-\\d{6}$").matches(number)) {
            throw invalid("INVALID_NUMBER", "El número debe tener el formato ITC-AAAA-NNNNNN.")
        }
        val certificate = s.certificates[number] ?: return Response.json(obj(
            "success" to false, "status" to "not_found", "certificateNumber" to number,
            "message" to "No existe un certificado con ese número.", "code" to "CERTIFICATE_NOT_FOUND",
        ), 404)
        return Response.json(certificate.with("success" to true))
    }

    // ── Enrolment ───────────────────────────────────────────────────────────

    private fun order(req: Request): Response {
        val order = s.orders[req.params[0]]?.takeIf { it.kind == OrderKind.ENROLLMENT }
            ?: throw notFound("ORDER_NOT_FOUND", "No encontramos esa orden.")
        s.refresh(order)
        return Response.ok("order" to obj(
            "commerceOrder" to order.commerceOrder, "status" to order.status, "studentId" to order.studentId,
            "amount" to order.amount, "courseName" to order.courseName, "email" to order.email,
        ))
    }

    private fun emailCode(req: Request): Response {
        val email = req.requireString("email").trim()
        if (!Rules.isEmail(email)) throw invalid("INVALID_EMAIL", "Escribe un correo válido.")
        val key = email.lowercase()
        if (s.countSince(s.emailCodeRequests, key, Duration.ofHours(1)) >= 5) {
            throw ApiError(429, "TOO_MANY_REQUESTS", "Pediste demasiados códigos. Intenta más tarde.")
        }
        s.record(s.emailCodeRequests, key)
        val code = s.digits(6)
        s.emailCodes[key] = EmailCode(code, s.now().plus(Duration.ofMinutes(10)))
        s.mail(email, "Código para tu inscripción", "Tu código de verificación es $code. Vence en 10 minutos.", code)
        return Response.ok("success" to true, "message" to "Te enviamos un código a ${Rules.maskEmail(email)}.")
    }

    private fun emailVerify(req: Request): Response {
        val email = req.requireString("email").trim()
        val code = req.requireString("code").trim()
        val key = email.lowercase()
        val pending = s.emailCodes[key]
        if (pending == null || s.now().isAfter(pending.expiresAt)) {
            s.emailCodes.remove(key)
            throw invalid("CODE_EXPIRED", "El código expiró o no existe. Pide uno nuevo.")
        }
        if (pending.code != code) {
            if (++pending.attempts >= 5) {
                s.emailCodes.remove(key)
                throw ApiError(429, "TOO_MANY_ATTEMPTS", "Demasiados intentos. Pide un código nuevo.")
            }
            throw invalid("INVALID_CODE", "El código no es correcto.")
        }
        s.emailCodes.remove(key)
        val token = s.token()
        s.verifiedEmails[token] = VerifiedEmail(email, s.now().plus(Duration.ofMinutes(30)))
        return Response.ok("verificationToken" to token)
    }

    private fun checkout(req: Request): Response {
        val token = req.requireString("verificationToken")
        val verified = s.verifiedEmails[token]?.takeIf { !s.now().isAfter(it.expiresAt) }
            ?: throw invalid("EMAIL_NOT_VERIFIED", "Verifica tu correo de nuevo para continuar.")
        if (s.settings.bool("enrollmentOpen") == false) throw conflict("ENROLLMENT_CLOSED", "Las inscripciones están cerradas.")
        val offering = s.offering(req.requireString("offeringId")) ?: throw notFound("OFFERING_NOT_FOUND", "El curso no existe.")
        val sessionIndex = req.long("sessionIndex")?.toInt() ?: throw invalid("VALIDATION_ERROR", "Falta el campo 'sessionIndex'.")
        val position = offering.sessionPosition(sessionIndex).takeIf { it >= 0 }
            ?: throw notFound("SESSION_NOT_FOUND", "La sección elegida no existe.")
        if (!offering.canEnroll(position)) throw conflict("SESSION_FULL", "La sección elegida no tiene cupos disponibles.")

        val name = req.requireString("name").trim()
        val rut = Rut.normalize(req.string("rut").orEmpty())
        val phone = req.requireString("phone").trim()
        val address = req.requireString("address").trim()
        val password = req.requireString("password")
        if (name.length < 3) throw invalid("VALIDATION_ERROR", "Escribe tu nombre completo.")
        if (rut == null && s.settings.bool("requireRut") != false) throw invalid("INVALID_RUT", "RUT inválido.")
        if (phone.count { it.isDigit() } < 8) throw invalid("VALIDATION_ERROR", "Teléfono inválido.")
        if (address.length < 3) throw invalid("VALIDATION_ERROR", "Escribe tu dirección.")
        if (password.length < 8) throw invalid("WEAK_PASSWORD", "La contraseña debe tener al menos 8 caracteres.")
        if (req.bool("acceptRules") != true) throw invalid("RULES_NOT_ACCEPTED", "Debes aceptar el reglamento.")
        if (s.users.any { it.email.equals(verified.email, ignoreCase = true) || (rut != null && Rut.normalize(it.rut) == rut) }) {
            throw conflict("ACCOUNT_EXISTS", "Ya existe una cuenta con ese correo o RUT. Inicia sesión en la aplicación.")
        }

        s.verifiedEmails.remove(token)
        val order = Order(
            commerceOrder = s.newOrderNumber("ENR"), kind = OrderKind.ENROLLMENT, amount = offering.checkoutAmount,
            email = verified.email, courseName = offering.title, createdAt = s.now(),
            checkout = Checkout(verified.email, name, rut.orEmpty(), phone, address, req.string("birthDate").orEmpty().trim(),
                password, offering.id, sessionIndex, req.bool("saveCard") ?: false),
        )
        s.orders[order.commerceOrder] = order
        return Response.ok(
            "commerceOrder" to order.commerceOrder,
            "amount" to order.amount,
            "currency" to (offering.raw.child("pricing")?.str("currency") ?: "CLP"),
            "paymentUrl" to "${rootUrl}pay/${order.commerceOrder}",
        )
    }

    // ── Teacher beacon ──────────────────────────────────────────────────────

    private fun claimBeacon(req: Request): Response {
        val code = req.requireString("code").trim()
        val meeting = s.meetings.firstOrNull { it.beacon != null && it.pairingCode.equals(code, ignoreCase = true) }
            ?: throw notFound("PAIRING_CODE_INVALID", "El código de vinculación no es válido.")
        if (!meeting.isOpen(s.now())) throw conflict("ATTENDANCE_CLOSED", "La asistencia de esta clase no está abierta.")
        val beacon = meeting.beacon!!
        return Response.ok(
            "meetingId" to meeting.id,
            "title" to meeting.title,
            "promotionName" to s.promotions.firstOrNull { it.id == meeting.promotionId }?.name,
            "beaconId" to beacon.id,
            "key" to beacon.key,
            "slotSeconds" to beacon.slotSeconds,
            "attendanceExpiresAt" to meeting.closesAt,
            "serverTime" to s.now(),
        )
    }

    private fun beaconStatus(req: Request): Response {
        val meeting = s.meetingForBeacon(req)
        return Response.ok(
            "attendanceOpen" to meeting.isOpen(s.now()),
            "attendanceExpiresAt" to meeting.closesAt,
            "presentCount" to meeting.presentCount,
        )
    }
}

/**
 * The meeting whose beacon sent this token, checked the way BeaconCodec builds it: a token that is not the
 * beacon's HMAC is BEACON_INVALID; a genuine one older than the previous slot is BEACON_EXPIRED.
 */
fun StubState.meetingForBeacon(req: Request): Meeting {
    val beaconId = req.requireString("beaconId").trim().lowercase()
    val slot = req.long("slot") ?: throw invalid("VALIDATION_ERROR", "Falta el campo 'slot'.")
    val token = req.string("mac") ?: throw invalid("VALIDATION_ERROR", "Falta el campo 'mac'.")
    val meeting = meetings.firstOrNull { it.beacon?.id == beaconId }
        ?: throw invalid("BEACON_INVALID", "No reconocemos la señal de esta clase.")
    val beacon = meeting.beacon!!
    if (!BeaconTokens.matches(beacon, slot, token)) throw invalid("BEACON_INVALID", "La señal de la clase no es válida.")
    if (!BeaconTokens.isFresh(beacon, slot, now())) throw invalid("BEACON_EXPIRED", "La señal de la clase expiró. Intenta de nuevo.")
    return meeting
}

package cl.jalmetra.chile.data.mapper

import cl.jalmetra.chile.data.remote.dto.AttendanceEntryDto
import cl.jalmetra.chile.data.remote.dto.AttendanceResponse
import cl.jalmetra.chile.data.remote.dto.AttendanceSummaryDto
import cl.jalmetra.chile.data.remote.dto.CatalogueResponse
import cl.jalmetra.chile.data.remote.dto.CertificateVerifyResponse
import cl.jalmetra.chile.data.remote.dto.CourseDto
import cl.jalmetra.chile.data.remote.dto.LocationDto
import cl.jalmetra.chile.data.remote.dto.MeetingDto
import cl.jalmetra.chile.data.remote.dto.NotificationsResponse
import cl.jalmetra.chile.data.remote.dto.OfferingDto
import cl.jalmetra.chile.data.remote.dto.OrderDto
import cl.jalmetra.chile.data.remote.dto.PostDto
import cl.jalmetra.chile.data.remote.dto.ReceiptsResponse
import cl.jalmetra.chile.data.remote.dto.SavedCardDto
import cl.jalmetra.chile.data.remote.dto.StudentHomeResponse
import cl.jalmetra.chile.data.remote.dto.StudentPaymentInfoResponse
import cl.jalmetra.chile.data.remote.dto.StudentPaymentOrderDto
import cl.jalmetra.chile.data.remote.dto.WeeklyScheduleDto
import cl.jalmetra.chile.domain.model.AttendanceDetails
import cl.jalmetra.chile.domain.model.AttendanceEntry
import cl.jalmetra.chile.domain.model.AttendanceStatus
import cl.jalmetra.chile.domain.model.AttendanceSummary
import cl.jalmetra.chile.domain.model.Catalogue
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.ClassSession
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.CourseInfo
import cl.jalmetra.chile.domain.model.EnrollmentOrder
import cl.jalmetra.chile.domain.model.EnrollmentRules
import cl.jalmetra.chile.domain.model.Installment
import cl.jalmetra.chile.domain.model.Location
import cl.jalmetra.chile.domain.model.Offering
import cl.jalmetra.chile.domain.model.OfferingSession
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.domain.model.PersonName
import cl.jalmetra.chile.domain.model.PostAttachment
import cl.jalmetra.chile.domain.model.PostAudience
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.PostPhoto
import cl.jalmetra.chile.domain.model.Receipt
import cl.jalmetra.chile.domain.model.ReceiptCharge
import cl.jalmetra.chile.domain.model.ReceiptPayment
import cl.jalmetra.chile.domain.model.SavedCard
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.domain.model.StudentNotifications
import cl.jalmetra.chile.domain.model.StudentPaymentInfo
import cl.jalmetra.chile.domain.model.StudentPaymentOrder
import cl.jalmetra.chile.domain.model.StudentProfile
import cl.jalmetra.chile.domain.model.StudentReceipts
import cl.jalmetra.chile.domain.model.VerifiedCertificate
import cl.jalmetra.chile.domain.model.WeeklySchedule

import java.time.Instant

/** Parses an ISO-8601 instant string, returning null when absent or unparsable. */
fun String?.toInstantOrNull(): Instant? =
    if (this == null) null else runCatching { Instant.parse(this) }.getOrNull()

/**
 * Copies name, address and city one to one. The offering and course mappers both reuse it, so a
 * field added here shows up in both.
 */
fun LocationDto.toDomain(): Location = Location(
    name = name,
    address = address,
    city = city,
)

/**
 * Keeps the day and time as the server's ready-made labels rather than parsing them. The
 * offering-session and course mappers reuse it.
 */
fun WeeklyScheduleDto.toDomain(): WeeklySchedule = WeeklySchedule(
    dayLabel = dayLabel,
    timeLabel = timeLabel,
)

/** Maps the catalogue response to the domain. */
fun CatalogueResponse.toDomain(): Catalogue =
    Catalogue(
        rules =
            EnrollmentRules(
                enrollmentOpen = settings.enrollmentOpen,
                currency = settings.currency,
                minAttendancePercent = settings.minAttendancePercent,
                requireRut = settings.requireRut,
                rulesText = settings.rulesText,
                rulesVersion = settings.rulesVersion,
                contactWhatsapp = settings.contactWhatsapp,
            ),
        offerings = offerings.map { it.toDomain() },
    )

/**
 * Flattens the nested pricing object into enrollmentFee, totalPrice and currency on the offering
 * itself, and builds installments inline. Each session's startDate is parsed separately, so one
 * malformed date nulls only that session's startDate and the rest of the offering still maps. List
 * order from the response is kept by map.
 */
fun OfferingDto.toDomain(): Offering =
    Offering(
        id = id,
        slug = slug,
        title = title,
        category = category,
        shortDescription = shortDescription,
        description = description,
        coverImageUrl = coverImageUrl,
        location = location.toDomain(),
        enrollmentFee = pricing.enrollmentFee,
        totalPrice = pricing.totalPrice,
        currency = pricing.currency,
        installments = pricing.installments.map { Installment(label = it.label, amount = it.amount) },
        sessions =
            sessions.map { session ->
                OfferingSession(
                    index = session.index,
                    title = session.title,
                    startDate = session.startDate.toInstantOrNull(),
                    duration = session.duration,
                    schedules = session.weeklySchedules.map { it.toDomain() },
                    capacity = session.capacity,
                    canEnroll = session.canEnroll,
                )
            },
    )

/** Maps an order status lookup to the domain. */
fun OrderDto.toDomain(): EnrollmentOrder =
    EnrollmentOrder(
        commerceOrder = commerceOrder,
        status = OrderStatus.from(status),
        email = email,
        courseName = courseName,
        amount = amount,
    )

/** Maps the student home response to the domain. */
fun StudentHomeResponse.toDomain(): StudentHome {
    // Copies the money fields total, paid and balance as received, without recomputing balance
    // from the other two, so they agree only as far as the server keeps them consistent.
    val profile =
        StudentProfile(
            id = student.id,
            name = student.name,
            email = student.email,
            phone = student.phone,
            rut = student.rut,
            courseName = student.courseName,
            total = student.total,
            paid = student.paid,
            balance = student.balance,
            photoUrl = student.photoUrl,
        )
    return StudentHome(
        student = profile,
        promotionName = promotion?.name ?: "",
        course = course?.toDomain(),
        attendance = attendance.toDomain(),
        upcomingSessions = upcomingSessions.map { it.toDomain() },
        carouselEvents = carouselEvents.map { it.toDomain() },
    )
}

/**
 * A missing or unparsable startsAt gives a session with a null startsAt rather than dropping the
 * session.
 */
fun MeetingDto.toDomain(): ClassSession =
    ClassSession(id = id, title = title, startsAt = startsAt.toInstantOrNull())

/**
 * Passes every count and percentage through unchanged. attendancePercent, absencesRemaining and
 * eligibleForCertificate are not derived here from present, absences or maxAbsences.
 */
fun AttendanceSummaryDto.toDomain(): AttendanceSummary =
    AttendanceSummary(
        plannedSessions = plannedSessions,
        heldSessions = heldSessions,
        present = present,
        excused = excused,
        absences = absences,
        attendancePercent = attendancePercent,
        minAttendancePercent = minAttendancePercent,
        maxAbsences = maxAbsences,
        absencesRemaining = absencesRemaining,
        eligibleForCertificate = eligibleForCertificate,
    )

/**
 * The session is optional, and each field falls back on its own. When session is null, the
 * null-safe call hands null to toInstantOrNull, which returns null for startDate. duration becomes
 * an empty string through orEmpty, and schedules becomes an empty list. The course then still maps
 * with its title, description and location.
 */
fun CourseDto.toDomain(): CourseInfo =
    CourseInfo(
        title = title,
        description = description,
        location = location.toDomain(),
        startDate = session?.startDate.toInstantOrNull(),
        duration = session?.duration.orEmpty(),
        schedules = (session?.weeklySchedules ?: emptyList()).map { it.toDomain() },
    )

/** Maps one attendance row (status arrives as a raw string from the API). */
fun AttendanceEntryDto.toDomain(): AttendanceEntry =
    AttendanceEntry(
        meetingId = meetingId,
        title = title,
        startsAt = startsAt.toInstantOrNull(),
        status = AttendanceStatus.from(status),
    )

/** Maps the full attendance detail (summary + completed + upcoming). */
fun AttendanceResponse.toDomain(): AttendanceDetails =
    AttendanceDetails(
        summary = summary.toDomain(),
        history = history.map { it.toDomain() },
        upcoming = upcoming.map { it.toDomain() },
    )

/**
 * kind and audience are decoded from raw strings by their from factories. The four timestamps
 * (startsAt, dueAt, createdAt, notifiedAt) are parsed independently, so one bad value nulls only
 * that field. Photos are built inline with their width and height copied as received.
 */
fun PostDto.toDomain(): CohortPost =
    CohortPost(
        id = id,
        kind = PostKind.from(kind),
        title = title,
        description = description,
        startsAt = startsAt.toInstantOrNull(),
        dueAt = dueAt.toInstantOrNull(),
        location = location,
        photos = photos.map { PostPhoto(id = it.id, url = it.url, width = it.width, height = it.height) },
        attachments =
            attachments.map {
                // Copies id, url, name, mimeType and size one to one. No filtering is done, so
                // every attachment in the response appears in the post.
                PostAttachment(id = it.id, url = it.url, name = it.name, mimeType = it.mimeType, size = it.size)
            },
        createdAt = createdAt.toInstantOrNull(),
        notifiedAt = notifiedAt.toInstantOrNull(),
        audience = PostAudience.from(audience),
    )

fun NotificationsResponse.toDomain() = StudentNotifications(
    serverTime = serverTime,
    items = items.map { it.toDomain() },
)

/**
 * Lifts fields from the nested student and program objects to the top level of StudentReceipts.
 * Unlike other mappers in this file, its date fields (enrolledOn, payment dates, receipt dates and
 * issuedOn) are assigned directly without going through toInstantOrNull.
 */
fun ReceiptsResponse.toDomain() = StudentReceipts(
    studentName = student.name,
    studentId = student.id,
    rut = student.rut,
    phone = student.phone,
    course = program.course,
    promotion = program.promotion,
    modality = program.modality,
    enrolledOn = program.enrolledOn,
    offerBadge = program.offerBadge,
    charges = charges.map {
        // The two flags come from exact, case-sensitive matches on kind. "discount" sets only
        // isDiscount, "reference" sets only isReference, and any other value, for example
        // "Discount" or "charge", leaves both false. Both flags can never be true at once.
        ReceiptCharge(
            label = it.label,
            amount = it.amount,
            isDiscount = it.kind == "discount",
            isReference = it.kind == "reference",
        )
    },
    totalLabel = totalLabel,
    total = total,
    paid = paid,
    debt = debt,
    payments = payments.map {
        // Copies each payment field by field in response order.
        ReceiptPayment(
            date = it.date,
            method = it.method,
            amount = it.amount,
            reference = it.reference,
            receiptNumber = it.receiptNumber,
        )
    },
    receipts = receipts.map {
        // Copies each receipt field by field in response order.
        Receipt(
            number = it.number,
            label = it.label,
            date = it.date,
            method = it.method,
            amount = it.amount,
            reference = it.reference,
            issuedOn = it.issuedOn,
        )
    },
)

/**
 * A blank last4, meaning empty or whitespace only, makes the whole card null, so a card object
 * with no digits is treated as no saved card. brand is not checked. The arguments are positional,
 * so their order must match SavedCard's constructor (brand, then last4).
 */
fun SavedCardDto.toDomain(): SavedCard? =
    if (last4.isBlank()) null else SavedCard(brand, last4)

/**
 * savedCard ends up null in two cases: when the response has no card, or when its card has a blank
 * last4.
 */
fun StudentPaymentInfoResponse.toDomain() = StudentPaymentInfo(
    total = total,
    paid = paid,
    balance = balance,
    minAmount = minAmount,
    savedCard = savedCard?.toDomain(),
)

/**
 * Uses the same OrderStatus.from decoding as the enrollment order mapper, and the same blank-last4
 * rule for card. message is passed through unchanged.
 */
fun StudentPaymentOrderDto.toDomain() = StudentPaymentOrder(
    commerceOrder = commerceOrder,
    status = OrderStatus.from(status),
    amount = amount,
    card = card?.toDomain(),
    message = message,
)

// ── Certificate verification ────────────────────────────────────────────────

/**
 * Maps the verification response to a [CertificateCheck]. Formats the student
 * name, trims text fields and drops blank competencies and non-positive hours.
 *
 * @param requestedNumber the number the user typed — used for the not-found
 *        state and as a fallback certificate number.
 */
fun CertificateVerifyResponse.toCheck(requestedNumber: String): CertificateCheck =
    when (status) {
        "not_found" -> CertificateCheck.NotFound(requestedNumber)
        "invalid" -> CertificateCheck.InvalidNumber
        else ->
            CertificateCheck.Found(
                VerifiedCertificate(
                    number = certificateNumber.takeIf { it.isNotBlank() } ?: requestedNumber,
                    revoked = status == "revoked",
                    studentName = PersonName.format(studentFullName),
                    courseName = courseName.trim(),
                    competencies = competencies.map { it.trim() }.filter { it.isNotEmpty() },
                    durationHours = durationHours?.takeIf { it > 0 },
                    modality = modality,
                    city = city.trim(),
                    periodLabel = periodLabel.trim(),
                    issuedAt = issueDate.toInstantOrNull(),
                    institutionName = institutionName.takeIf { it.isNotBlank() } ?: "INFO-TEC CHILE",
                    revocationReason = revocation?.reason.orEmpty().trim(),
                    revokedAt = revocation?.revokedAt.toInstantOrNull(),
                ),
            )
    }

// Stand-in replacement of the school's server, for runs and tests: in-memory state, seeded from seed.json.
package cl.jalmetra.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A mail the server "sent": it only lands in the outbox. [code] is the code or token it carries, if any. */
data class Mail(val to: String, val subject: String, val body: String, val code: String?, val sentAt: Instant)

data class Card(val brand: String, val last4: String)
data class Charge(val label: String, val amount: Long, val kind: String)
data class Payment(
    val receiptNumber: String, val label: String, val date: String, val method: String,
    val amount: Long, val reference: String, val issuedOn: String,
)

class User(
    val id: Long,
    val role: String,
    var email: String,
    var rut: String,
    var password: String,
    var name: String,
    var phone: String = "",
    var address: String = "",
    var birthDate: String = "",
    var promotionId: Long? = null,
    var enrolledOn: String = "",
    var offerBadge: String = "",
    var photoUrl: String = "",
    var savedCard: Card? = null,
    val charges: MutableList<Charge> = mutableListOf(),
    val payments: MutableList<Payment> = mutableListOf(),
) {
    /** Charges of kind "reference" are informative (e.g. a list price) and do not add to the total. */
    val total: Long get() = charges.filter { it.kind != "reference" }.sumOf { it.amount }
    val paid: Long get() = payments.sumOf { it.amount }
    val balance: Long get() = (total - paid).coerceAtLeast(0)
}

class Offering(val raw: JsonObject) {
    val id = raw.str("id")!!
    val title = raw.str("title").orEmpty()
    val sessions = raw.objects("sessions")
    val enrolled = sessions.map { it.int("enrolled") ?: 0 }.toMutableList()
    val enrollmentFee get() = raw.child("pricing")?.long("enrollmentFee") ?: 0L
    val totalPrice get() = raw.child("pricing")?.long("totalPrice") ?: 0L

    /** What checkout charges now: the enrolment fee, or the whole price when there is no fee. */
    val checkoutAmount get() = if (enrollmentFee > 0) enrollmentFee else totalPrice

    fun sessionPosition(index: Int) = sessions.indexOfFirst { (it.int("index") ?: 0) == index }

    fun canEnroll(position: Int): Boolean {
        val session = sessions[position]
        val capacity = session.int("capacity")
        return session.bool("canEnroll") != false && (capacity == null || enrolled[position] < capacity)
    }
}

class Promotion(val id: Long, val name: String, val startDate: String, val offeringId: String, val sessionIndex: Int, val modality: String)

class Beacon(val id: String, val key: String, val slotSeconds: Int)

class Meeting(
    val id: String,
    val title: String,
    val promotionId: Long,
    val startsAt: Instant,
    val closesAt: Instant?,
    val qrCode: String?,
    val pairingCode: String?,
    val beacon: Beacon?,
    val marks: MutableMap<Long, String>,
) {
    /** Attendance can be marked from 30 minutes before the start until [closesAt]. */
    fun isOpen(now: Instant) = closesAt != null && now.isBefore(closesAt) && !now.isBefore(startsAt.minus(Duration.ofMinutes(30)))
    val presentCount get() = marks.values.count { it == "present" }
}

class Post(val raw: JsonObject, val promotionId: Long?) {
    val id = raw.str("id")!!
    val kind = raw.str("kind").orEmpty()
    private fun time(key: String) = raw.str(key)?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val createdAt get() = time("createdAt") ?: Instant.EPOCH
    /** When the post last became news: its creation or its latest notification. */
    val changedAt get() = listOfNotNull(time("createdAt"), time("notifiedAt")).maxOrNull() ?: Instant.EPOCH
    val startsAt get() = time("startsAt")
    fun visibleTo(user: User) = raw.str("audience")?.trim()?.lowercase() == "all" || promotionId == user.promotionId
}

enum class OrderKind { ENROLLMENT, PAYMENT }

/** What a checkout asked for; the account is created from it once the order is paid. */
class Checkout(
    val email: String, val name: String, val rut: String, val phone: String, val address: String,
    val birthDate: String, val password: String, val offeringId: String, val sessionIndex: Int, val saveCard: Boolean,
)

class Order(
    val commerceOrder: String,
    val kind: OrderKind,
    val amount: Long,
    val email: String,
    val courseName: String,
    val createdAt: Instant,
    val userId: Long? = null,
    val mode: String? = null,
    val checkout: Checkout? = null,
) {
    var status = "pending"
    var studentId: Long? = userId
    var card: Card? = null
    var message = "Esperando la confirmación del pago."
}

class Challenge(val userId: Long, val code: String, val expiresAt: Instant, var attempts: Int = 0)
class EmailCode(val code: String, val expiresAt: Instant, var attempts: Int = 0)
class VerifiedEmail(val email: String, val expiresAt: Instant)

/** Everything the stand-in server knows. Callers hold the server's lock while they read or change it. */
class StubState(seed: JsonObject, var clock: Clock) {
    val random = SecureRandom()
    fun now(): Instant = clock.instant()

    val institutionName = seed.str("institutionName") ?: "INFO-TEC CHILE"
    val minPaymentAmount = seed.long("minPaymentAmount") ?: 10_000L
    var settings: JsonObject = seed.child("settings") ?: JsonObject(emptyMap())
    val offerings = seed.objects("offerings").map(::Offering)
    val promotions = seed.objects("promotions").map {
        Promotion(it.long("id")!!, it.str("name").orEmpty(), it.str("startDate").orEmpty(), it.str("offeringId").orEmpty(), it.int("sessionIndex") ?: 0, it.str("modality").orEmpty())
    }.toMutableList()
    val users = seed.objects("users").map(::userFrom).toMutableList()
    val meetings = seed.objects("meetings").map(::meetingFrom)
    val posts = seed.objects("posts").map { Post(withFileSizes(it.without("promotionId")), it.long("promotionId")) }.toMutableList()
    val certificates = seed.objects("certificates").associateBy { it.str("certificateNumber")!!.uppercase() }

    val outbox = mutableListOf<Mail>()
    val orders = linkedMapOf<String, Order>()
    val sessions = mutableMapOf<String, Long>()         // bearer token -> user id
    val devices = mutableMapOf<String, Long>()          // remembered device token -> user id
    val challenges = mutableMapOf<String, Challenge>()  // login challenge token -> pending code
    val failedLogins = mutableMapOf<String, MutableList<Instant>>()
    val resetRequests = mutableMapOf<String, MutableList<Instant>>()
    val emailCodes = mutableMapOf<String, EmailCode>()
    val emailCodeRequests = mutableMapOf<String, MutableList<Instant>>()
    val verifiedEmails = mutableMapOf<String, VerifiedEmail>()
    val subscribers = linkedMapOf<String, String>()
    val photos = mutableMapOf<String, ByteArray>()
    private var orderSeq = 1000
    private var postSeq = 0

    fun user(id: Long?) = users.firstOrNull { it.id == id }
    fun promotion(user: User) = promotions.firstOrNull { it.id == user.promotionId }
    fun offering(id: String?) = offerings.firstOrNull { it.id == id }
    fun courseName(user: User) = promotion(user)?.let { offering(it.offeringId)?.title }.orEmpty()

    /** Finds an account by e-mail (any case) or by RUT in any common spelling. */
    fun findUser(login: String): User? {
        val text = login.trim()
        if (text.contains("@")) return users.firstOrNull { it.email.equals(text, ignoreCase = true) }
        val rut = Rut.normalize(text) ?: return null
        return users.firstOrNull { Rut.normalize(it.rut) == rut }
    }

    fun meetingsOf(user: User) = meetings.filter { it.promotionId == user.promotionId }.sortedBy { it.startsAt }

    fun newOrderNumber(prefix: String) = "$prefix-${++orderSeq}"
    fun newPostId() = "p-new-${++postSeq}"

    fun nextReceiptNumber(): String {
        val year = now().atZone(java.time.ZoneOffset.UTC).year
        val last = users.flatMap { it.payments }.mapNotNull { it.receiptNumber.takeLastWhile(Char::isDigit).toIntOrNull() }.maxOrNull() ?: 0
        return "R-$year-%06d".format(last + 1)
    }

    fun token(bytes: Int = 24): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    fun digits(count: Int): String = (1..count).joinToString("") { random.nextInt(10).toString() }

    fun mail(to: String, subject: String, body: String, code: String? = null) {
        outbox += Mail(to, subject, body, code, now())
    }

    /** How many times [key] was logged within the last [window]. */
    fun countSince(log: Map<String, List<Instant>>, key: String, window: Duration): Int =
        log[key]?.count { it.isAfter(now().minus(window)) } ?: 0

    fun record(log: MutableMap<String, MutableList<Instant>>, key: String) {
        log.getOrPut(key) { mutableListOf() } += now()
    }

    /** Pending orders lapse after 30 minutes without a settlement. */
    fun refresh(order: Order): Order {
        if (order.status == "pending" && now().isAfter(order.createdAt.plus(Duration.ofMinutes(30)))) {
            order.status = "expired"
            order.message = "La orden expiró sin pago."
        }
        return order
    }

    /** Attachments served by this server get their real size. */
    private fun withFileSizes(post: JsonObject): JsonObject = post.with("attachments" to post.objects("attachments").map { a ->
        val name = a.str("url").orEmpty().substringAfter("/__stub/files/", "")
        Documents.file(name)?.let { a.with("size" to it.body.size) } ?: a
    })

    private fun userFrom(o: JsonObject) = User(
        id = o.long("id")!!, role = o.str("role") ?: "student", email = o.str("email")!!, rut = o.str("rut").orEmpty(),
        password = o.str("password")!!, name = o.str("name").orEmpty(), phone = o.str("phone").orEmpty(),
        address = o.str("address").orEmpty(), birthDate = o.str("birthDate").orEmpty(), promotionId = o.long("promotionId"),
        enrolledOn = o.str("enrolledOn").orEmpty(), offerBadge = o.str("offerBadge").orEmpty(),
        savedCard = o.child("savedCard")?.let { Card(it.str("brand").orEmpty(), it.str("last4").orEmpty()) },
        charges = o.objects("charges").map { Charge(it.str("label").orEmpty(), it.long("amount") ?: 0, it.str("kind").orEmpty()) }.toMutableList(),
        payments = o.objects("payments").map {
            Payment(it.str("receiptNumber")!!, it.str("label").orEmpty(), it.str("date").orEmpty(), it.str("method").orEmpty(),
                it.long("amount") ?: 0, it.str("reference").orEmpty(), it.str("issuedOn").orEmpty())
        }.toMutableList(),
    )

    private fun meetingFrom(o: JsonObject) = Meeting(
        id = o.str("id")!!, title = o.str("title").orEmpty(), promotionId = o.long("promotionId")!!,
        startsAt = Instant.parse(o.str("startsAt")), closesAt = o.str("attendanceClosesAt")?.let(Instant::parse),
        qrCode = o.str("qrCode"), pairingCode = o.str("pairingCode"),
        beacon = o.child("beacon")?.let { Beacon(it.str("id")!!.lowercase(), it.str("key")!!, it.int("slotSeconds") ?: 30) },
        marks = (o.child("marks") ?: JsonObject(emptyMap())).mapNotNull { (k, v) ->
            k.toLongOrNull()?.let { it to (v as JsonPrimitive).content }
        }.toMap().toMutableMap(),
    )

    companion object {
        private val RELATIVE = Regex("""^now(?:([+-])(\d+)([dhm]))?$""")

        /** Reads the seed from the class path, resolving `now±N[dhm]` times and the `{root}` URL prefix. */
        fun load(resource: String, rootUrl: String, clock: Clock): StubState {
            val text = StubState::class.java.getResourceAsStream(resource)?.use { it.readBytes().decodeToString() }
                ?: error("Seed resource $resource not found on the class path")
            val now = clock.instant().truncatedTo(ChronoUnit.SECONDS)
            return StubState(resolve(Json.parseToJsonElement(text), now, rootUrl) as JsonObject, clock)
        }

        private fun resolve(element: JsonElement, now: Instant, root: String): JsonElement = when (element) {
            is JsonObject -> JsonObject(element.mapValues { resolve(it.value, now, root) })
            is JsonArray -> JsonArray(element.map { resolve(it, now, root) })
            is JsonPrimitive -> {
                val match = if (element.isString) RELATIVE.matchEntire(element.content) else null
                when {
                    match != null -> {
                        val (sign, amount, unit) = match.destructured
                        val minutes = (amount.toLongOrNull() ?: 0) * when (unit) { "d" -> 1440; "h" -> 60; else -> 1 }
                        JsonPrimitive(now.plus(Duration.ofMinutes(if (sign == "-") -minutes else minutes)).toString())
                    }
                    element.isString && "{root}" in element.content -> JsonPrimitive(element.content.replace("{root}", root))
                    else -> element
                }
            }
        }
    }
}

/** The RUT rules the app uses (domain/validation/Rut.kt), so both ends agree on what a valid RUT is. */
object Rut {
    fun checkDigit(body: String): Char {
        var sum = 0
        var multiplier = 2
        for (i in body.length - 1 downTo 0) {
            sum += (body[i] - '0') * multiplier
            multiplier = if (multiplier == 7) 2 else multiplier + 1
        }
        return when (val dv = 11 - sum % 11) {
            11 -> '0'
            10 -> 'K'
            else -> '0' + dv
        }
    }

    fun normalize(raw: String): String? {
        val cleaned = raw.replace(".", "").replace("-", "").replace(" ", "").uppercase()
        if (!cleaned.matches(Regex("^\\d{7,8}[\\dK]$"))) return null
        val body = cleaned.dropLast(1)
        if (checkDigit(body) != cleaned.last()) return null
        return "${body.toLong()}-${cleaned.last()}"
    }

    fun format(raw: String): String {
        val rut = normalize(raw) ?: return raw
        val (body, dv) = rut.split("-")
        return body.reversed().chunked(3).joinToString(".").reversed() + "-$dv"
    }
}

object Rules {
    private val EMAIL = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")
    fun isEmail(value: String) = EMAIL.matches(value.trim())

    /** Same policy as the app's PasswordPolicy: 8 or more characters, with letters and digits. */
    fun isStrongPassword(p: String) = p.length >= 8 && p.any { it.isLetter() } && p.any { it.isDigit() }

    fun maskEmail(email: String): String {
        val local = email.substringBefore("@")
        return local.take(2) + "***@" + email.substringAfter("@")
    }

    fun clp(amount: Long): String =
        (if (amount < 0) "-$" else "$") + kotlin.math.abs(amount).toString().reversed().chunked(3).joinToString(".").reversed()
}

/** The beacon token as the app's BeaconCodec makes it: first 8 bytes of HMAC-SHA256(key, id ‖ slot as u32 BE), hex. */
object BeaconTokens {
    fun currentSlot(now: Instant, slotSeconds: Int): Long = now.epochSecond / slotSeconds

    fun mac(keyHex: String, beaconIdHex: String, slot: Long): String {
        val message = ByteBuffer.allocate(10).put(hex(beaconIdHex)).putInt(slot.toInt()).array()
        val hmac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(hex(keyHex), "HmacSHA256")) }
        return hmac.doFinal(message).copyOf(8).joinToString("") { "%02x".format(it) }
    }

    /** Tokens are accepted for the current slot and the one before it. */
    fun isFresh(beacon: Beacon, slot: Long, now: Instant): Boolean {
        val current = currentSlot(now, beacon.slotSeconds)
        return slot == current || slot == current - 1
    }

    fun matches(beacon: Beacon, slot: Long, token: String): Boolean =
        MessageDigest.isEqual(mac(beacon.key, beacon.id, slot).toByteArray(), token.trim().lowercase().toByteArray())

    private fun hex(text: String): ByteArray = text.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}

// Stand-in replacement of the school's server, for runs and tests: HTTP plumbing (requests, replies, errors, JSON helpers).
package cl.jalmetra.stubs

import com.sun.net.httpserver.Headers
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.time.Instant

/** An error answered as the `{ "message", "code" }` envelope the app decodes. */
class ApiError(val status: Int, val code: String, message: String) : RuntimeException(message)

fun invalid(code: String, message: String) = ApiError(400, code, message)
fun notFound(code: String, message: String) = ApiError(404, code, message)
fun conflict(code: String, message: String) = ApiError(409, code, message)

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    private val headers: Headers,
    val body: ByteArray,
) {
    /** Values of the `{name}` parts of the matched route, in order. */
    var params: List<String> = emptyList()

    fun header(name: String): String? = headers.getFirst(name)

    val json: JsonObject by lazy {
        val parsed = runCatching { Json.parseToJsonElement(body.decodeToString()) }.getOrNull()
        parsed as? JsonObject ?: throw invalid("VALIDATION_ERROR", "El cuerpo de la solicitud no es JSON válido.")
    }

    fun string(vararg keys: String): String? = keys.firstNotNullOfOrNull { json.str(it) }

    fun requireString(key: String): String =
        string(key) ?: throw invalid("VALIDATION_ERROR", "Falta el campo '$key'.")

    fun long(key: String): Long? = (json[key] as? JsonPrimitive)?.longOrNull

    fun bool(key: String): Boolean? = (json[key] as? JsonPrimitive)?.booleanOrNull
}

class Response(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(value: JsonElement, status: Int = 200) =
            Response(status, "application/json; charset=utf-8", value.toString().toByteArray())

        fun ok(vararg pairs: Pair<String, Any?>) = json(obj(*pairs))

        fun html(text: String, status: Int = 200) = Response(status, "text/html; charset=utf-8", text.toByteArray())

        fun error(e: ApiError) = json(obj("message" to e.message, "code" to e.code), e.status)
    }
}

// ── JSON building ───────────────────────────────────────────────────────────

/** Converts plain Kotlin values to JSON; null map values are left out (the app's Json has explicitNulls = false). */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Instant -> JsonPrimitive(value.toString())
    is Map<*, *> -> JsonObject(value.entries.filter { it.value != null }.associate { it.key.toString() to toJson(it.value) })
    is Iterable<*> -> JsonArray(value.map(::toJson))
    else -> JsonPrimitive(value.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = toJson(linkedMapOf(*pairs)) as JsonObject

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull
fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
fun JsonObject.double(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
fun JsonObject.objects(key: String): List<JsonObject> = (this[key] as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
fun JsonObject.child(key: String): JsonObject? = this[key] as? JsonObject
fun JsonObject.without(vararg keys: String) = JsonObject(this - keys.toSet())
fun JsonObject.with(vararg pairs: Pair<String, Any?>) = JsonObject(this + pairs.map { it.first to toJson(it.second) })

// ── multipart/form-data (only what the photo upload needs) ──────────────────

class Part(val name: String, val filename: String?, val contentType: String?, val data: ByteArray)

fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType?.split(";")?.map { it.trim() }
        ?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
        ?.substringAfter("=")?.trim('"')
        ?: throw invalid("VALIDATION_ERROR", "Se esperaba multipart/form-data.")
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableListOf<Part>()
    var pos = indexOf(body, delimiter, 0).takeIf { it >= 0 } ?: return parts
    while (true) {
        pos += delimiter.size
        if (pos + 1 >= body.size || (body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte())) break
        pos += 2 // CRLF after the delimiter
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), pos).takeIf { it >= 0 } ?: break
        val headerLines = String(body, pos, headerEnd - pos, Charsets.ISO_8859_1).split("\r\n")
        val end = indexOf(body, nextDelimiter, headerEnd + 4).takeIf { it >= 0 } ?: break
        val disposition = headerLines.firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) }.orEmpty()
        // Only quoted attribute values are read. An unquoted value, which Content-Disposition
        // syntax also allows, gives an empty name and a null filename here.
        fun attribute(name: String) = Regex("""\b$name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        parts += Part(
            name = attribute("name").orEmpty(),
            filename = attribute("filename"),
            contentType = headerLines.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }?.substringAfter(":")?.trim(),
            data = body.copyOfRange(headerEnd + 4, end),
        )
        pos = end + 2
    }
    return parts
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}

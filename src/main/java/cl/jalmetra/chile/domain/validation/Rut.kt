package cl.jalmetra.chile.domain.validation

/** RUT chileno: normalización y formato. */
object Rut {

    /** Calcula el dígito verificador (0-9 o 'K') para el cuerpo numérico del RUT. */
    fun checkDigit(body: String): Char {
        var sum = 0
        var multiplier = 2
        // Weights 2..7 cycle from the rightmost digit. For "12345678" the sum is 138, 138 % 11 =
        // 6, dv = 5.
        for (i in body.length - 1 downTo 0) {
            // Assumes body holds only digits; normalize ensures this before calling.
            sum += (body[i] - '0') * multiplier
            multiplier = if (multiplier == 7) 2 else multiplier + 1
        }
        val mod = sum % 11
        return when (val dv = 11 - mod) {
            11 -> '0'
            10 -> 'K'
            else -> ('0'.code + dv).toChar()
        }
    }

    /** Devuelve el RUT normalizado (`"12345678-5"`, sin puntos) si el
     *  dígito verificador es consistente, o `null` si no lo es / no parsea. */
    fun normalize(raw: String): String? {
        val cleaned = raw.replace(".", "").replace("-", "").replace(" ", "").uppercase()
        // Body of 7 or 8 digits plus a digit or K; a lowercase k passes because of uppercase()
        // above.
        if (!cleaned.matches(Regex("^\\d{7,8}[\\dK]$"))) return null
        val body = cleaned.dropLast(1)
        val dv = cleaned.last()
        if (checkDigit(body) != dv) return null
        // toLong() drops leading zeros, e.g. body 07654321 becomes 7654321; the check digit is
        // unaffected.
        return "${body.toLong()}-$dv"
    }

    /** Da formato legible al RUT (`"12.345.678-5"`). Si el RUT es inválido, lo
     *  devuelve tal cual. */
    fun format(raw: String): String {
        val rut = normalize(raw) ?: return raw
        val (body, dv) = rut.split("-")
        // Dots every 3 digits from the right: 12345678 → 87654321 → 876.543.21 → 12.345.678.
        return body.reversed().chunked(3).joinToString(".").reversed() + "-$dv"
    }
}

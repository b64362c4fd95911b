package cl.jalmetra.chile.domain.model

/** A physical venue. */
data class Location(
    val name: String,
    val address: String,
    val city: String,
) {
    /** Name, address and city, skipping blank parts, joined with " · ". */
    val display: String
        get() = listOf(name, address, city)
            .filter { it.isNotBlank() }
            .joinToString(" · ")

    /** Address (or name when the address is blank) and city, joined with ", ". */
    val short: String
        get() = listOf(if (address.isBlank()) name else address, city)
            .filter { it.isNotBlank() }
            .joinToString(", ")
}

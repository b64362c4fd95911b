package cl.jalmetra.chile.domain.model

// The kind of item a post represents; unknown values map to ANNOUNCEMENT.
enum class PostKind(val apiValue: String) {
    EVENT("event"),
    HOMEWORK("homework"),
    ANNOUNCEMENT("announcement");

    companion object {
        /**
         * Case-sensitive: "Event" and null both fall back to ANNOUNCEMENT.
         */
        fun from(value: String?): PostKind =
            entries.firstOrNull { it.apiValue == value } ?: ANNOUNCEMENT
    }
}

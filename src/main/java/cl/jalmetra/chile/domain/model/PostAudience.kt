package cl.jalmetra.chile.domain.model

// Who an announcement is aimed at. PROMOTION is the default; ALL only when the
// value is explicitly "all".
enum class PostAudience {
    ALL,
    PROMOTION;

    companion object {
        /**
         * Trimmed and case-insensitive; null, blank or anything else gives PROMOTION.
         */
        fun from(value: String?): PostAudience =
            if (value?.trim()?.lowercase() == "all") ALL else PROMOTION
    }
}

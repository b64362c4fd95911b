package cl.jalmetra.chile.core

import cl.jalmetra.chile.BuildConfig

/** Web URLs of the main site, derived from the API base (`https://host/api/`). */
object SiteUrls {
    /** e.g. `https://www.school.example/` */
    val root: String = BuildConfig.API_BASE_URL
        .removeSuffix("/")
        .removeSuffix("api")
        .let { if (it.endsWith("/")) it else "$it/" }

    /**
     * Turns a site-relative path (with or without a leading `/`) into a full
     * site URL; absolute URLs pass through unchanged and blank input gives "".
     */
    fun resolve(url: String): String = when {
        // Blank is checked first so whitespace-only input gives "" rather than root.
        url.isBlank() -> ""
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> root + url.removePrefix("/")
    }

    val privacy: String = root + "privacidad"

    val deleteAccount: String = root + "eliminar-cuenta"

    /** The page of a course (`presentiel/{slug}`); null when the slug is blank. */
    fun offeringPage(slug: String): String? =
        if (slug.isBlank()) null else root + "presentiel/" + slug
}

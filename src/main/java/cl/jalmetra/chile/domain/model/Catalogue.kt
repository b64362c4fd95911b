package cl.jalmetra.chile.domain.model

/** The catalogue's offerings together with its enrollment rules. */
data class Catalogue(
    val rules: EnrollmentRules,
    val offerings: List<Offering>,
)

package cl.jalmetra.chile.domain.model

import java.time.Instant

/** A course offered in the catalogue, with its price and the sessions (cohorts) one can join. */
data class Offering(
    val id: String,
    val slug: String,
    val title: String,
    val category: String,
    val shortDescription: String,
    val description: String,
    val coverImageUrl: String,
    val location: Location,
    val enrollmentFee: Long,
    val totalPrice: Long,
    val currency: String,
    val installments: List<Installment>,
    val sessions: List<OfferingSession>,
) {
    /** True while at least one session takes enrolments. */
    val hasOpenSession: Boolean get() = sessions.any { it.canEnroll }

    /** The session shown first: the first open one, else the first listed. */
    val featuredSession: OfferingSession? get() = sessions.firstOrNull { it.canEnroll } ?: sessions.firstOrNull()
}

/** One session (cohort) of an offering; [index] identifies it at checkout. */
data class OfferingSession(
    val index: Int,
    val title: String,
    val startDate: Instant?,
    val duration: String,
    val schedules: List<WeeklySchedule>,
    val capacity: Int?,
    val canEnroll: Boolean,
)

/*
 * Holds a day label and a time label and joins them into one display string.
 */
package cl.jalmetra.chile.domain.model

data class WeeklySchedule(
    val dayLabel: String,
    val timeLabel: String,
) {
    /**
     * Blank parts are dropped before joining, so ("Lunes", "") gives "Lunes" with no trailing
     * space.
     */
    val display: String get() = listOf(dayLabel, timeLabel).filter { it.isNotBlank() }.joinToString(" ")
}

/*
 * Maps server strings to a status, where null or any unrecognised value counts as ABSENT.
 */
package cl.jalmetra.chile.domain.model

enum class AttendanceStatus {
    PRESENT, ABSENT, EXCUSED;

    companion object {
        fun from(value: String?): AttendanceStatus = when (value) {
            "present" -> PRESENT
            "excused" -> EXCUSED
            else -> ABSENT
        }
    }
}

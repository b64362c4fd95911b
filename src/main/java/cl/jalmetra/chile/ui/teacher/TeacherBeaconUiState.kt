/*
 * Immutable snapshot of the teacher-mode screen; the view model replaces it through copy or resets
 * it to defaults.
 */
package cl.jalmetra.chile.ui.teacher

import cl.jalmetra.chile.domain.model.TeacherBeacon
import cl.jalmetra.chile.domain.model.TeacherBeaconStatus

data class TeacherBeaconUiState(
    val isLinking: Boolean = false,
    val beacon: TeacherBeacon? = null,
    val status: TeacherBeaconStatus? = null,
    val closed: Boolean = false,
    val error: String? = null,
)

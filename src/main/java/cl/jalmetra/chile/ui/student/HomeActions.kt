/*
 * Bundles the callbacks the student home screen invokes; the last three default to no-ops, so
 * callers may leave them out.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

data class HomeActions(
    val onScanAttendance: () -> Unit,
    val onOpenAttendance: () -> Unit,
    val onOpenHomework: () -> Unit,
    val onOpenEvents: () -> Unit,
    val onOpenProfile: () -> Unit,
    val onOpenPost: (CohortPost) -> Unit,
    val onOpenReceipts: () -> Unit = {},
    val onShowPayments: () -> Unit = {},
    val onShowCourse: () -> Unit = {},
)

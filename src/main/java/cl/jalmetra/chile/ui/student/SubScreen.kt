package cl.jalmetra.chile.ui.student

/**
 * The screens the student shell pushes over its tabs.
 */
internal enum class SubScreen { PROFILE, CHANGE_PASSWORD, RECEIPTS }

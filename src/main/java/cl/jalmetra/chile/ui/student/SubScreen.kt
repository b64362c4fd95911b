package cl.jalmetra.chile.ui.student

/**
 * Private at file level, so these values cannot be used outside this file.
 */
private enum class SubScreen { PROFILE, CHANGE_PASSWORD, RECEIPTS }

package cl.jalmetra.chile.ui.student

/**
 * Being private at file level, these values cannot be referenced from any other file.
 */
private enum class ShellSheet { MENU, PAYMENTS, COURSE, PAY, ATTENDANCE }

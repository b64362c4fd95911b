package cl.jalmetra.chile.ui.student

/**
 * The sheets the student shell can show over its content, one at a time.
 */
internal enum class ShellSheet { MENU, PAYMENTS, COURSE, PAY, ATTENDANCE }

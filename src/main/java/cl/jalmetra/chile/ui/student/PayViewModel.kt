package cl.jalmetra.chile.ui.student

/**
 * 150 attempts at 4 s each allow at most 600 s of polling.
 */
private const val POLL_ATTEMPTS = 150
private const val POLL_INTERVAL_MS = 4_000L

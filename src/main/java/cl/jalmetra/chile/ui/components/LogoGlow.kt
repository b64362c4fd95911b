package cl.jalmetra.chile.ui.components

/** Intensidad del brillo del logo. */
enum class LogoGlow { NONE, SOFT, BRIGHT }

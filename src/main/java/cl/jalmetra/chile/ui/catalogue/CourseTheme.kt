package cl.jalmetra.chile.ui.catalogue

/** Categoría temática de un curso. */
enum class CourseTheme { LANGUAGE, COMPUTER, GENERIC }

package cl.jalmetra.chile.core

import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Currency
import java.util.Locale

private val chileLocale: Locale = Locale.forLanguageTag("es-CL")
private val chileZone: ZoneId = ZoneId.of("America/Santiago")

/** Formats an amount in Chilean pesos (CLP), e.g. `$ 12.500`. */
fun formatClp(amount: Long): String {
    // A new formatter on each call, since NumberFormat is not thread-safe and this function may be
    // called from any thread.
    val fmt = NumberFormat.getCurrencyInstance(chileLocale).apply {
        maximumFractionDigits = 0
        currency = Currency.getInstance("CLP")
    }
    return fmt.format(amount)
}

/** Localized date, e.g. `24 may 2026`. */
fun Instant.formatDate(): String =
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        .withLocale(chileLocale)
        .format(this.atZone(chileZone))

/** Localized date + time, e.g. `24 may 2026, 14:30`. */
fun Instant.formatDateTime(): String =
    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
        .withLocale(chileLocale)
        .format(this.atZone(chileZone))

/** A percentage without a trailing `,0` when the value is whole: `4 %`, `4,5 %`, `100 %`. */
fun formatPercent(value: Double): String {
    // Whole values lose the decimals: 4.0 gives "4" and 4.5 gives "4,5", because es-CL uses a
    // decimal comma.
    val text = if (value % 1.0 == 0.0) value.toLong().toString() else String.format(chileLocale, "%.1f", value)
    return "$text %"
}

/** A compact, uppercase day+month, e.g. `24 MAY`. */
fun Instant.formatShortDate(): String =
    DateTimeFormatter.ofPattern("d MMM", chileLocale)
        .format(this.atZone(chileZone))
        .replace(".", "")
        .uppercase(chileLocale)

/** A file size in MB from 1 MiB upwards, otherwise in KB (at least 1 KB). */
fun formatFileSize(bytes: Long): String =
    if (bytes >= 1_048_576L) String.format(chileLocale, "%.1f MB", bytes / 1_048_576.0)
    else "${maxOf(1L, bytes / 1024)} KB"

/** Day + month, e.g. `24 may`. */
fun Instant.formatDayMonth(): String = DateTimeFormatter.ofPattern("d MMM", chileLocale)
    .format(this.atZone(chileZone))
    .replace(".", "")

/** Spelled-out day label, e.g. `3 de noviembre` (adds the year when it differs from [now]). */
fun Instant.formatLongDate(now: Instant = Instant.now()): String {
    val zone = this.atZone(chileZone)
    // Years are compared in Santiago time, so on New Year's Eve in UTC the label still matches the
    // local calendar.
    val sameYear = zone.year == now.atZone(chileZone).year
    val pattern = if (sameYear) "d 'de' MMMM" else "d 'de' MMMM 'de' yyyy"
    return DateTimeFormatter.ofPattern(pattern, chileLocale).format(zone)
}

/** Short weekday + day + month, e.g. `MAR 24 ABR`. */
fun Instant.formatEventDay(): String =
    DateTimeFormatter.ofPattern("EEE d MMM", chileLocale)
        .format(this.atZone(chileZone))
        .replace(".", "")
        .uppercase(chileLocale)

/** 24-hour time, e.g. `18:30`. */
fun Instant.formatTime(): String =
    DateTimeFormatter.ofPattern("HH:mm", chileLocale).format(this.atZone(chileZone))

/** A relative label against [now]: `Hoy`, `Mañana`, `En n días`, `Ayer`, `Hace n días`. */
fun Instant.relativeDayLabel(now: Instant = Instant.now()): String {
    // Counts calendar days in Santiago, not 24-hour spans. 23:00 today to 01:00 tomorrow is 1,
    // which gives "Mañana".
    val days = ChronoUnit.DAYS.between(now.atZone(chileZone).toLocalDate(), this.atZone(chileZone).toLocalDate())
    return when {
        days == 0L -> "Hoy"
        days == 1L -> "Mañana"
        days > 1 -> "En $days días"
        days == -1L -> "Ayer"
        else -> "Hace ${-days} días"
    }
}

/** A relative "ago" label for a past instant, e.g. `Ahora`, `Hace 12 min`, `Hace 3 h`. */
fun Instant.formatAgo(now: Instant = Instant.now()): String {
    val minutes = Duration.between(this, now).toMinutes()
    return when {
        // A negative value means the instant is in the future, so the date is shown instead.
        minutes < 0 -> this.formatDayMonth()
        minutes < 1 -> "Ahora"
        minutes < 60 -> "Hace $minutes min"
        minutes < 60 * 24 -> "Hace ${minutes / 60} h"
        // Past 24 hours, "Ayer" applies only when the instant falls on the previous calendar day.
        // Anything older shows the date.
        relativeDayLabel(now) == "Ayer" -> "Ayer"
        else -> this.formatDayMonth()
    }
}

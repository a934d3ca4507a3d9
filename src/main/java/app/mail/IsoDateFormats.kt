package app.mail

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object IsoDateFormats {
    /**
     * Locale.ROOT keeps the output fixed on any device. The pattern has no zone, so the default
     * time zone applies.
     */
    val isoFormat: DateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss",
        Locale.ROOT
    )
}

/**
 * ISO date in UTC with the "Z" designator, as in "2024-01-31T08:00:00Z".
 */
val isoDateWithZ: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

package app.mail

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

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

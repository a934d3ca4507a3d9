/*
 * Parses a date string leniently, giving null for null input or any parse failure.
 */
package app.mail

import java.text.DateFormat
import java.util.Date

fun DateFormat.parseOrNull(source: String?): Date? {
    return try {
        source?.let {
            parse(source)
        }
    } catch (e: java.lang.Exception) {
        null
    }
}

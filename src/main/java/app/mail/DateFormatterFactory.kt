/*
 * Builds a DateFormatter from Resources for DateFormatter's LazyHolder companion.
 */
package app.mail

import android.content.res.Resources

internal object DateFormatterFactory : Function1<Resources, DateFormatter> {
    override fun invoke(resources: Resources): DateFormatter {
        return DateFormatter(resources)
    }
}

/*
 * Turns epoch-millisecond timestamps and second counts into display text from the app's string and
 * plural resources. Every date pattern is read once into a SimpleDateFormat field at construction,
 * so each call only picks a field and formats. The relative methods compare the timestamp with
 * today's midnight to choose a pattern. formatDuration splits seconds into units and passes each
 * count through formatInterval, dropping the empty results before joining the rest.
 */
package app.mail

import android.content.res.Resources
import com.welvelia.android.lordatia.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateFormatter(private val resources: Resources) {

    /**
     * Selects which plural resource formatInterval uses; the unit order in formatDuration comes
     * from its explicit list, not from this enum.
     */
    private enum class DurationUnit {
        YEAR,
        MONTH,
        DAY,
        HOUR,
        MINUTE,
        SECOND
    }

    /**
     * Locale.getDefault() is read here, once, so a locale change after construction does not reach
     * these formatters.
     */
    private val todayFormatter: DateFormat = SimpleDateFormat(resources.getString(R.string.date_format_today), Locale.getDefault())
    private val yesterdayFormatter = SimpleDateFormat(resources.getString(R.string.date_format_yesterday), Locale.getDefault())
    private val weekFormatter = SimpleDateFormat(resources.getString(R.string.date_format_this_week), Locale.getDefault())
    private val yearFormatter = SimpleDateFormat(resources.getString(R.string.date_format_this_year), Locale.getDefault())
    private val defaultFormatter = SimpleDateFormat(resources.getString(R.string.date_format_default), Locale.getDefault())
    private val todayFullFormatter: DateFormat = SimpleDateFormat(resources.getString(R.string.date_format_full_today), Locale.getDefault())
    private val yesterdayFullFormatter = SimpleDateFormat(resources.getString(R.string.date_format_full_yesterday), Locale.getDefault())
    private val defaultFullFormatter = SimpleDateFormat(resources.getString(R.string.date_format_full_default), Locale.getDefault())

    private val refreshDateFormatter = SimpleDateFormat(resources.getString(R.string.refresh_date_format), Locale.getDefault())

    /**
     * A zero count gives an empty string unless shouldShowIfEmpty is set, and formatDuration
     * relies on that to drop zero units. Otherwise the count both selects the plural form and
     * fills the label.
     */
    private fun formatInterval(duration: Int, timeInterval: DurationUnit, shouldShowIfEmpty: Boolean = false): String {
        return if (duration == 0 && !shouldShowIfEmpty) {
            ""
        } else when (timeInterval) {
            DurationUnit.YEAR -> resources.getQuantityString(R.plurals.consents_vendors_years_label, duration, duration)
            DurationUnit.MONTH -> resources.getQuantityString(R.plurals.consents_vendors_months_label, duration, duration)
            DurationUnit.DAY -> resources.getQuantityString(R.plurals.consents_vendors_days_label, duration, duration)
            DurationUnit.HOUR -> resources.getQuantityString(R.plurals.consents_vendors_hours_label, duration, duration)
            DurationUnit.MINUTE -> resources.getQuantityString(R.plurals.consents_vendors_minutes_label, duration, duration)
            DurationUnit.SECOND -> resources.getQuantityString(R.plurals.consents_vendors_seconds_label, duration, duration)
        }
    }

    /**
     * Uses the full default pattern whatever the date's age; null gives an empty string.
     */
    fun formatFullDate(time: Long?): String {
        if (time == null) {
            return ""
        }

        val date = Date(time)

        return defaultFullFormatter.format(date)
    }

    fun formatRelativeDate(time: Long?): String {
        if (time == null) {
            return ""
        }

        val date = Date(time)
        // Zeroing hour, minute, second and millisecond moves the current default-zone time to
        // today's midnight.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val todayStart = calendar.timeInMillis

        // Tiers are tested newest first with strict comparisons against midnight minus whole
        // 24-hour days. A timestamp exactly at midnight fails the first test and gets the
        // yesterday pattern. One 25 hours before midnight uses the week pattern. Anything 365 or
        // more days back falls to the default pattern.
        return when {
            time > todayStart -> todayFormatter.format(date)
            time > todayStart - 24 * 3600 * 1000L -> yesterdayFormatter.format(date)
            time > todayStart - 7 * 24 * 3600 * 1000L -> weekFormatter.format(date)
            time > todayStart - 365 * 24 * 3600 * 1000L -> yearFormatter.format(date)
            else -> defaultFormatter.format(date)
        }
    }

    fun formatRelativeFullDate(time: Long?): String {
        if (time == null) {
            return ""
        }

        val date = Date(time)
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val todayStart = calendar.timeInMillis

        // Only three tiers: anything before yesterday's midnight goes straight to the full default
        // pattern.
        return when {
            time > todayStart -> todayFullFormatter.format(date)
            time > todayStart - 24 * 3600 * 1000L -> yesterdayFullFormatter.format(date)
            else -> defaultFullFormatter.format(date)
        }
    }

    fun formatRefreshDate(date: Date): String {
        return refreshDateFormatter.format(date)
    }

    /**
     * duration is in seconds. Years count as 365 days and months as 30 days, so 90,061 s splits
     * into 1 day, 1 hour, 1 minute and 1 second. Duration must be at least one second: zero leaves
     * every unit empty, the list is empty and list[0] throws.
     */
    fun formatDuration(duration: Long): String {
        // Number of seconds in a year, considering days as 24 hours
        val yearsInSeconds: Long = 365 * 86400L

        // Total seconds passed
        var totalSeconds = duration

        // For years
        val yearSeconds = totalSeconds/yearsInSeconds
        // Decrement totalSeconds by deducted years
        totalSeconds -= if(totalSeconds/yearsInSeconds>0){ yearsInSeconds * (totalSeconds / yearsInSeconds) }else 0L

        // For months
        val monthSeconds = totalSeconds /(30 * 86400)

        // Decrement totalSeconds by deducted months
        totalSeconds -= if(totalSeconds /(30 * 86400)>0){ (30 * 86400) * (totalSeconds / (30 * 86400)) } else 0L

        // For days
        val daySeconds = totalSeconds /86400

        // Decrement totalSeconds by deducted days
        totalSeconds -= if(totalSeconds /86400>0){ 86400 * (totalSeconds / 86400) } else 0L

        // For hours
        val hourSeconds = totalSeconds /3600

        // Decrement totalSeconds by deducted hours
        totalSeconds -= if(totalSeconds /3600>0){ 3600 * (totalSeconds / 3600) }else 0L

        // For minutes
        val minSeconds = totalSeconds/60
        // When under 60 seconds remain the guard subtracts zero, which equals the product anyway,
        // so totalSeconds ends as the remainder below 60.
        totalSeconds -= if(totalSeconds/60>0){ 60 * (totalSeconds / 60) }else 0L
        // Remaining second
        val secondsPart = totalSeconds

        // Zero counts become empty strings that the filter removes, so 3,661 s keeps only the
        // hour, minute and second labels.
        val list = listOf<String>(
            formatInterval(yearSeconds.toInt(), DurationUnit.YEAR),
            formatInterval(monthSeconds.toInt(), DurationUnit.MONTH),
            formatInterval(daySeconds.toInt(), DurationUnit.DAY),
            formatInterval(hourSeconds.toInt(), DurationUnit.HOUR),
            formatInterval(minSeconds.toInt(), DurationUnit.MINUTE),
            formatInterval(secondsPart.toInt(), DurationUnit.SECOND)
        ).filter{
            it.isNotEmpty()
        }.toMutableList()

        // The last label is removed, and the rest are joined with joinToString's default ", "
        // separator before the and label. This gives hour, minute and second text for 3,661 s.
        return if(list.size > 1){
            val last = list.last()
            list.removeAt(list.lastIndex)
            val beforeLast = list.joinToString {
                it
            }
            "$beforeLast ${resources.getString(R.string.consents_vendors_and_label)} $last"
        } else {
            // A single label is returned alone, with no and text.
            list[0]
        }
    }

    /**
     * Passes DateFormatterFactory, which builds a DateFormatter from Resources, to LazyHolder.
     */
    companion object : LazyHolder<DateFormatter, Resources>(DateFormatterFactory)
}

package mail.model

import androidx.compose.runtime.Immutable

/**
 * This classe represents the notification preferences.
 *
 * @param active Tells if push notifications are enabled
 * @param allHours True if notifications are expected to be received all hours
 * @param allDays True if notifications are expected to be received all days
 */
@Immutable
class NotificationPreferences(
    private val active: Boolean = true,
    private val allDays: Boolean = true,
    private val allHours: Boolean = true,
    val mailTypeFilter: NewsletterMode = NewsletterMode.INCLUDE_NEWSLETTERS
) {

    /**
     * Equality covers all four fields, the private ones included. hashCode uses the same fields,
     * so equal preferences always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationPreferences) return false

        if (active != other.active) return false
        if (allDays != other.allDays) return false
        if (allHours != other.allHours) return false
        if (mailTypeFilter != other.mailTypeFilter) return false

        return true
    }

    /**
     * Each flag counts as 1 or 0. With all flags true and filter hash h: ((1*31+1)*31+1)*31+h =
     * 30783+h.
     */
    override fun hashCode(): Int {
        var result = if (active) 1 else 0
        result = 31 * result + if (allDays) 1 else 0
        result = 31 * result + if (allHours) 1 else 0
        result = 31 * result + mailTypeFilter.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationPreferences(active=$active, allDays=$allDays, allHours=$allHours, mailTypeFilter=$mailTypeFilter)"
    }


}

package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.NewsletterMode

/**
 * Room entity (persistence) for notification preferences.
 */

@Entity(tableName = "NotificationsPreferences")
data class NotificationsPreferencesEntity(
    @ColumnInfo(name="active") @PrimaryKey(autoGenerate = true) val active: Boolean? = true,
    @ColumnInfo(name="allDays") val allDays: Boolean? = true,
    @ColumnInfo(name="allHours") val allHours: Boolean? = true,
    @ColumnInfo(name="mailTypeFilter") val mailTypeFilter: NewsletterMode? = null
)

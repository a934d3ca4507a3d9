/*
 * Takes version 5 to 6 by creating NotificationsPreferences. Its key on active allows one row per
 * active value, and mailTypeToBlock is the only column that must be non-null.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CreateNotificationsPreferencesMigration : Migration(startVersion = 5, endVersion = 6) {
    private val LOG: Logger = LoggerFactory.getLogger(CreateNotificationsPreferencesMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("CREATE TABLE 'NotificationsPreferences' (\n                    'active' INTEGER,\n                    'allDays' INTEGER,\n                    'allHours' INTEGER,\n                    'mailTypeToBlock' TEXT NOT NULL,\n                    PRIMARY KEY('active'))")
        }
    }
}

/*
 * Takes version 9 to 10 by dropping and recreating NotificationsPreferences, swapping the text
 * column mailTypeToBlock for an integer mailTypeFilter. Stored preferences are not carried over,
 * so the table starts empty.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object NotificationsPreferencesRecreateMigration : Migration(startVersion = 9, endVersion = 10) {
    private val LOG: Logger = LoggerFactory.getLogger(NotificationsPreferencesRecreateMigration::class.java)

    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("DROP TABLE 'NotificationsPreferences'")
            execSQL("CREATE TABLE 'NotificationsPreferences' (\n                    'active' INTEGER,\n                    'allDays' INTEGER,\n                    'allHours' INTEGER,\n                    'mailTypeFilter' INTEGER,\n                    PRIMARY KEY('active'))")
        }
    }
}

/*
 * Takes version 6 to 7 by adding hideUnsubscribeAction to Mail. The default is what lets the NOT
 * NULL column be added, and it sets the value to 0 on every existing mail.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object HideUnsubscribeActionMigration : Migration(startVersion = 6, endVersion = 7) {
    private val LOG: Logger = LoggerFactory.getLogger(HideUnsubscribeActionMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'Mail' ADD COLUMN 'hideUnsubscribeAction' INTEGER DEFAULT 0 NOT NULL")
    }
}

/*
 * Moves the schema from version 11 to 12 by adding two columns to Folder. Existing rows get
 * parenthoodDepth 0 and a null fathersNames.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object AddFolderParenthoodColumnsMigration : Migration(startVersion = 11, endVersion = 12) {
    private val LOG: Logger = LoggerFactory.getLogger(AddFolderParenthoodColumnsMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        // An added NOT NULL column needs a default, and that default fills every existing row.
        database.execSQL("ALTER TABLE 'Folder' ADD COLUMN 'parenthoodDepth' INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE 'Folder' ADD COLUMN 'fathersNames' TEXT")
    }
}

/*
 * Takes version 3 to 4 by rebuilding Folder with a new column set keyed on functionalName. The new
 * table is built under a temporary name, then the old one is dropped and the new one is renamed
 * into place. No rows are copied, so existing folders are lost.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object FolderRecreateMigration : Migration(startVersion = 3, endVersion = 4) {
    private val LOG: Logger = LoggerFactory.getLogger(FolderRecreateMigration::class.java)

    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("CREATE TABLE 'FolderNew' (\n                    'functionalName' TEXT NOT NULL,\n                    'extfId' INTEGER,\n                    'fatherFunctionalName' TEXT,\n                    'messagesCount' INTEGER NOT NULL,\n                    'name' TEXT,\n                    'size' INTEGER NOT NULL,\n                    'type' INTEGER,\n                    'unreadMessagesCount' INTEGER NOT NULL,\n                    'polledEmail' TEXT,\n                    'revisionDate' INTEGER NOT NULL,\n                    'lastErrorType' INTEGER NOT NULL,\n                    'lastRefreshDate' INTEGER,\n                    PRIMARY KEY('functionalName'))")
            execSQL("DROP TABLE 'Folder'")
            // The rename can only succeed once the old Folder is gone, which is why the drop must
            // come first.
            execSQL("ALTER TABLE 'FolderNew' RENAME TO 'Folder'")
        }
    }
}

/*
 * Takes version 4 to 5 by creating PendingReplying, which holds one row per draftId together with
 * a replied mail id and folder. It also adds replied and forwarded flags to Mail.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object PendingReplyingMigration : Migration(startVersion = 4, endVersion = 5) {
    private val LOG: Logger = LoggerFactory.getLogger(PendingReplyingMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("CREATE TABLE 'PendingReplying' (\n                    'draftId' INTEGER NOT NULL,\n                    'repliedMailId' INTEGER NOT NULL,\n                    'repliedMailFolder' TEXT NOT NULL,\n                    PRIMARY KEY('draftId'))")
            execSQL("CREATE INDEX 'index_PendingReplying_draftId' ON 'PendingReplying' (draftId)")

            // Both flags default to 0, and every existing mail receives that value.
            execSQL("ALTER TABLE 'Mail' ADD COLUMN 'replied' INTEGER DEFAULT 0 NOT NULL")
            execSQL("ALTER TABLE 'Mail' ADD COLUMN 'forwarded' INTEGER DEFAULT 0 NOT NULL")
        }
    }
}

/*
 * Takes version 14 to 15 by dropping remote_keys and its index, then recreating the table keyed on
 * folder, mail id and search mode. The new key lets one mail hold a row for each search mode. Old
 * keys are discarded.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object RemoteKeysRecreateMigration : Migration(startVersion = 14, endVersion = 15) {
    private val LOG: Logger = LoggerFactory.getLogger(RemoteKeysRecreateMigration::class.java)

    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            // DROP INDEX has no IF EXISTS, so this throws if the index is absent.
            execSQL("DROP INDEX 'index_remote_keys_mail_server_index_search_mode'")
            execSQL("DROP TABLE 'remote_keys';")
            execSQL(
                """
                CREATE TABLE 'remote_keys'(
                    "folder_name" TEXT NOT NULL,
                    "mail_pk_id" INTEGER NOT NULL,
                    "mail_server_index" INTEGER NOT NULL,
                    "search_mode" INTEGER NOT NULL,
                    PRIMARY KEY ("folder_name", "mail_pk_id", "search_mode")
                );
                """.trimIndent(),
            )
        }
    }
}

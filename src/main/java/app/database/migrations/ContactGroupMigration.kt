/*
 * Takes the schema from 7 straight to 9, replacing the old Group and Contact tables with
 * ContactGroup and a rebuilt Contact. No rows are copied across, so every stored group and contact
 * is discarded. Both new tables key on (id, source), so the same id can occur once for each
 * source.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ContactGroupMigration : Migration(startVersion = 7, endVersion = 9) {
    private val LOG: Logger = LoggerFactory.getLogger(ContactGroupMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("DROP TABLE 'Group'")
            // Contact must be dropped before the CREATE below can reuse its name.
            execSQL("DROP TABLE 'Contact'")
            execSQL("CREATE TABLE 'ContactGroup' (\n                    'id' INTEGER NOT NULL,\n                    'displayName' TEXT,\n                    'nbContact' INTEGER,\n                    'description' TEXT,\n                    'isGroup' INTEGER,\n                    'source' INTEGER NOT NULL,\n                    PRIMARY KEY(`id`, `source`)\n                )")
            execSQL("CREATE TABLE 'Contact' (\n                    'id' INTEGER NOT NULL,\n                    'firstname' TEXT,\n                    'lastname' TEXT,\n                    'email1' TEXT,\n                    'email2' TEXT,\n                    'workEmail1' TEXT,\n                    'workEmail2' TEXT,\n                    'emailPref' INTEGER,\n                    'company' TEXT, \n                    'function' TEXT,\n                    'photo' TEXT,\n                    'groups' TEXT,\n                    'isGroup' TEXT,\n                    'source' INTEGER NOT NULL,\n                    PRIMARY KEY(`id`, `source`)\n                )")
        }
    }
}

/*
 * Takes version 2 to 3 in one pass: it creates MailError keyed on mailPkId, rebuilds FromAddress
 * through a copy table, creates Group and adds three columns to Contact. The FromAddress rebuild
 * creates the new table, copies the rows, drops the old table and renames the copy, so the old
 * rows remain until the copy holds them.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object MailErrorAndFromAddressMigration : Migration(startVersion = 2, endVersion = 3) {
    private val LOG: Logger = LoggerFactory.getLogger(MailErrorAndFromAddressMigration::class.java)

    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("CREATE TABLE 'MailError' ('mailPkId' INTEGER NOT NULL, 'error' TEXT NOT NULL, PRIMARY KEY('mailPkId'))")
            execSQL("CREATE TABLE 'FromAddressNew' (\n                    'fromAddressPkId' INTEGER NOT NULL, \n                    'email' TEXT NOT NULL, \n                    'displayName' TEXT NOT NULL, \n                    'type' INTEGER, \n                    'fromExtType' INTEGER, \n                    'status' INTEGER, \n                    'defaultAddress' INTEGER NOT NULL, \n                    'userDefault' INTEGER NOT NULL, \n                    PRIMARY KEY('fromAddressPkId'))")
            // Column names in the SELECT list are backquoted: single quotes there would copy string literals
            execSQL("INSERT INTO 'FromAddressNew' \n                    ('email', 'displayName', 'type', 'fromExtType', 'status', 'defaultAddress', 'userDefault') \n                    SELECT `email`, `displayName`, `type`, `fromExtType`, `status`, `defaultAddress`, `userDefault` FROM 'FromAddress'")
            execSQL("DROP TABLE 'FromAddress'")
            execSQL("ALTER TABLE 'FromAddressNew' RENAME TO 'FromAddress'")
            execSQL("CREATE TABLE 'Group' (\n                    'id' INTEGER NOT NULL, \n                    'displayName' TEXT, \n                    'nbContact' INTEGER, \n                    'description' TEXT, \n                    'isGroup' INTEGER, \n                    PRIMARY KEY ('id'))")
            // These columns are added as nullable with no default, so existing contacts read null
            // in all three.
            execSQL("ALTER TABLE 'Contact' ADD COLUMN 'groups' TEXT")
            execSQL("ALTER TABLE 'Contact' ADD COLUMN 'isGroup' TEXT")
            execSQL("ALTER TABLE 'Contact' ADD COLUMN 'emailPref' INTEGER")
        }
    }
}

/*
 * Takes version 1 to 2 by creating active_account, which holds a login and an account type keyed
 * on login, so each login appears at most once.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CreateActiveAccountMigration : Migration(startVersion = 1, endVersion = 2) {
    private val LOG: Logger = LoggerFactory.getLogger(CreateActiveAccountMigration::class.java)
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("CREATE TABLE `active_account` (`login` TEXT, `accountType` TEXT, PRIMARY KEY(`login`))")
        }
    }
}

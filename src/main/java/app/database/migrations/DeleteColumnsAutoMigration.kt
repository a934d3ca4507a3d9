/*
 * Describes a Room auto-migration that removes the sid and validationStatus columns from
 * ExternalAccount. Room generates the schema change from the two annotations.
 */
package app.database.migrations

import androidx.room.DeleteColumn
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@DeleteColumn(
    tableName = "ExternalAccount",
    columnName = "sid",
)
@DeleteColumn(
    tableName = "ExternalAccount",
    columnName = "validationStatus",
)
internal class DeleteColumnsAutoMigration : AutoMigrationSpec {
    /**
     * Room calls this after the generated change has run; it adds no further SQL.
     */
    override fun onPostMigrate(database: SupportSQLiteDatabase) {
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(DeleteColumnsAutoMigration::class.java)
    }
}

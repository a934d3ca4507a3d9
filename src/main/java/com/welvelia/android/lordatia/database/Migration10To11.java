/*
 * Moves the schema from version 10 to 11 by rebuilding ExternalAccount with the fourteen listed
 * columns. SQLite's usual pattern for dropping or changing columns is followed: create a new
 * table, copy the rows, drop the old table and rename the new one. Afterwards, the
 * DeleteColumnsAutoMigration post-migrate hook runs on the same database.
 */
package com.welvelia.android.lordatia.database;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.database.migrations.DeleteColumnsAutoMigration;

/**
 * Database migration to update database from version 10 to version 11.
 *
 */
class Migration10To11 extends Migration {

    private final AutoMigrationSpec autoMigrationSpec = new DeleteColumnsAutoMigration();

    public Migration10To11() {
        super(10,11);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_ExternalAccount` (`externalId` INTEGER, `protocol` INTEGER, `externalFolder` TEXT, `localFolder` TEXT, `address` TEXT, `displayName` TEXT NOT NULL, `fromDisplayName` TEXT NOT NULL, `serverAddress` TEXT, `login` TEXT, `port` INTEGER, `pollingType` INTEGER, `leave` INTEGER, `lastErrorType` INTEGER NOT NULL, `isDedicated` INTEGER, PRIMARY KEY(`externalId`))");
        // Only the listed columns are copied, so any other column of the old table is lost. A row
        // with NULL in displayName, fromDisplayName or lastErrorType breaks the NOT NULL rules and
        // makes this insert fail.
        database.execSQL("INSERT INTO `_new_ExternalAccount` (`externalId`,`protocol`,`externalFolder`,`localFolder`,`address`,`displayName`,`fromDisplayName`,`serverAddress`,`login`,`port`,`pollingType`,`leave`,`lastErrorType`,`isDedicated`) SELECT `externalId`,`protocol`,`externalFolder`,`localFolder`,`address`,`displayName`,`fromDisplayName`,`serverAddress`,`login`,`port`,`pollingType`,`leave`,`lastErrorType`,`isDedicated` FROM `ExternalAccount`");
        // The old table is dropped only after the copy, so rows still exist if the insert throws.
        database.execSQL("DROP TABLE `ExternalAccount`");
        database.execSQL("ALTER TABLE `_new_ExternalAccount` RENAME TO `ExternalAccount`");
        // Runs after the rename, so the hook sees the final ExternalAccount table.
        autoMigrationSpec.onPostMigrate(database);
    }
}

/*
 * Adds version 13's remote_keys table, whose key is a folder name plus a mail id within that
 * folder. A unique index lets each mail_server_index value appear in only one row.
 */
package com.welvelia.android.lordatia.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Database migration to update database from version 12 to version 13.
 *
 */
class Migration12To13 extends Migration {

    public Migration12To13() {
        super(12,13);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `remote_keys` (`folder_name` TEXT NOT NULL, `mail_id_in_folder` INTEGER NOT NULL, `mail_server_index` INTEGER NOT NULL, PRIMARY KEY(`folder_name`, `mail_id_in_folder`))");
        // Inserting a second row with the same mail_server_index fails on this index.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_keys_mail_server_index` ON `remote_keys` (`mail_server_index`)");
    }
}

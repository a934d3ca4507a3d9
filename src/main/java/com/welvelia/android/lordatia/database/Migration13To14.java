/*
 * Adds a search_mode column to remote_keys by rebuilding the table and copying the three existing
 * columns, so each old row gets the column's default. The unique index changes from
 * mail_server_index alone to the pair (mail_server_index, search_mode).
 */
package com.welvelia.android.lordatia.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Database migration to update database from version 13 to version 14.
 *
 */
class Migration13To14 extends Migration {

    public Migration13To14() {
        super(13,14);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_remote_keys` (`folder_name` TEXT NOT NULL, `mail_id_in_folder` INTEGER NOT NULL, `mail_server_index` INTEGER NOT NULL, `search_mode` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`folder_name`, `mail_id_in_folder`))");
        database.execSQL("INSERT INTO `_new_remote_keys` (`folder_name`,`mail_id_in_folder`,`mail_server_index`) SELECT `folder_name`,`mail_id_in_folder`,`mail_server_index` FROM `remote_keys`");
        database.execSQL("DROP TABLE `remote_keys`");
        database.execSQL("ALTER TABLE `_new_remote_keys` RENAME TO `remote_keys`");
        // The index is created after the rename, because dropping the old table also drops its
        // indexes. With the pair, the same server index may appear once per search mode.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_keys_mail_server_index_search_mode` ON `remote_keys` (`mail_server_index`, `search_mode`)");
    }
}

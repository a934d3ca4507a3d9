/*
 * Checks Migration12To13 against an empty database. openDatabase builds a framework SQLite helper
 * with no file name and a version-12 callback whose create and upgrade do nothing, so only the
 * migration shapes the schema. The test runs the migration twice, then inserts rows into
 * remote_keys to show that mail_server_index is unique across all folders.
 */
package com.welvelia.android.lordatia.database

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationTest {

    private fun openDatabase(): SupportSQLiteDatabase {
        // A null name makes the helper open an in-memory database, so every call to openDatabase
        // starts from an empty schema.
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(12) {
                override fun onCreate(db: SupportSQLiteDatabase) = Unit
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            })
            .build()
        return FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
    }

    @Test
    fun migration12To13CreatesRemoteKeysWithUniqueServerIndex() {
        val db = openDatabase()
        Migration12To13().migrate(db)
        // Runs twice: the tables are created only when missing.
        Migration12To13().migrate(db)
        db.execSQL("INSERT INTO remote_keys (folder_name, mail_id_in_folder, mail_server_index) VALUES (?, ?, ?)", arrayOf<Any>("SF_INBOX", 1, 10))
        db.execSQL("INSERT INTO remote_keys (folder_name, mail_id_in_folder, mail_server_index) VALUES (?, ?, ?)", arrayOf<Any>("SF_INBOX", 2, 11))
        assertThrows(SQLiteConstraintException::class.java) {
            // This row reuses server index 10 from the first insert but in another folder; the
            // constraint still rejects it, so uniqueness is not scoped per folder.
            db.execSQL("INSERT INTO remote_keys (folder_name, mail_id_in_folder, mail_server_index) VALUES (?, ?, ?)", arrayOf<Any>("SF_TRASH", 3, 10))
        }
        // Only the two accepted rows remain, so the rejected insert left no row behind.
        db.query("SELECT COUNT(*) FROM remote_keys").use {
            it.moveToFirst()
            assertEquals(2, it.getInt(0))
        }
    }
}

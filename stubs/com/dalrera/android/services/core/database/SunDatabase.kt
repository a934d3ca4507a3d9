// Stand-in for the maker's services-core database (not served): the SQLite file "sun-sr.db" the
// SDK keeps its data in, opened through the given SQLCipher factory or, without one, the framework
// SQLite. Only what DatabaseProvider uses: create, the open helper and close.
package com.dalrera.android.services.core.database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class SunDatabase private constructor(val openHelper: SupportSQLiteOpenHelper) {

    fun close() = openHelper.close()

    companion object {
        @JvmStatic
        fun create(context: Context, factory: SupportSQLiteOpenHelper.Factory?, memoryOnly: Boolean): SunDatabase {
            val configuration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(if (memoryOnly) null else "sun-sr.db")
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) = Unit
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                })
                .build()
            return SunDatabase((factory ?: FrameworkSQLiteOpenHelperFactory()).create(configuration))
        }
    }
}

/*
 * Wraps SharedPreferences by file name. Each call opens the named private file and reads or writes
 * one key, and writes are committed asynchronously with apply. A single process-wide instance is
 * created lazily under double-checked locking and holds the application context.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * App key-value preferences: each value lives in the private preferences file named by its first
 * argument (for example "appLife", "prefs", "qos"), under its key.
 */
class AppPreferences private constructor(private val context: Context) {

    /**
     * Looked up on every call rather than cached here; the platform keeps opened files itself, so
     * repeated lookups return the same object.
     */
    private fun file(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(file: String, key: String, defaultValue: Boolean): Boolean = file(file).getBoolean(key, defaultValue)

    fun putBoolean(file: String, key: String, value: Boolean) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but a crash before the write can lose it.
        file(file).edit().putBoolean(key, value).apply()
    }

    fun getInt(file: String, key: String, defaultValue: Int): Int = file(file).getInt(key, defaultValue)

    fun putInt(file: String, key: String, value: Int) {
        file(file).edit().putInt(key, value).apply()
    }

    fun getLong(file: String, key: String, defaultValue: Long): Long = file(file).getLong(key, defaultValue)

    fun putLong(file: String, key: String, value: Long) {
        file(file).edit().putLong(key, value).apply()
    }

    fun getString(file: String, key: String, defaultValue: String? = null): String? = file(file).getString(key, defaultValue)

    /**
     * Passing null as the value removes the key.
     */
    fun putString(file: String, key: String, value: String?) {
        file(file).edit().putString(key, value).apply()
    }

    fun remove(file: String, vararg keys: String) {
        val editor = file(file).edit()
        // All removals go through one editor, so they are applied together.
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    /** Removes every value of the file. */
    fun clear(file: String) {
        file(file).edit().clear().apply()
    }

    companion object {
        /**
         * Volatile, so the unsynchronized first read sees a fully built instance published by
         * another thread.
         */
        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AppPreferences =
            instance ?: synchronized(this) {
                // The application context avoids holding an activity for the life of the process.
                // The given context is used only when it has no application context.
                instance ?: AppPreferences(context.applicationContext ?: context).also { instance = it }
            }
    }
}

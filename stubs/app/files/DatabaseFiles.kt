// Stand-in for the maker's services-core file helpers (not served): deleting a database file and
// reading the database password the SDK keeps in a private preferences file (created once).
package app.files

import android.content.Context
import java.security.SecureRandom

object DatabaseFiles {

    @JvmStatic
    fun deleteDatabase(context: Context, name: String): Boolean = context.deleteDatabase(name)

    @JvmStatic
    fun readPassword(context: Context, prefsName: String, key: String): CharArray {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val stored = prefs.getString(key, null)
        if (stored != null) {
            return stored.toCharArray()
        }
        val generated = String(PasswordGeneratorChars.random(32))
        prefs.edit().putString(key, generated).apply()
        return generated.toCharArray()
    }
}

internal object PasswordGeneratorChars {
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun random(length: Int): CharArray {
        val random = SecureRandom()
        return CharArray(length) { CHARS[random.nextInt(CHARS.length)] }
    }
}

// Stand-in for the maker's security SDK (not served): generated database passphrases, created once
// and kept in the app's private preferences file `prefsName` under `key`. LordaTiaApplication's
// Passwords.resolveGeneratedPassword was the same call and now points here.
package security

import android.content.Context
import java.security.SecureRandom

object PassphraseStore {

    private const val LENGTH = 32
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val keyFiles = HashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun getPassphrase(context: Context, prefsName: String, key: String): CharArray {
        keyFiles[key] = prefsName
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val stored = prefs.getString(key, null)
        if (stored != null) {
            return stored.toCharArray()
        }
        val random = SecureRandom()
        val generated = CharArray(LENGTH) { CHARS[random.nextInt(CHARS.length)] }
        prefs.edit().putString(key, String(generated)).apply()
        return generated
    }

    @JvmStatic
    @Synchronized
    fun clearPassphrase(context: Context, key: String) {
        val prefsName = keyFiles[key] ?: return
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}

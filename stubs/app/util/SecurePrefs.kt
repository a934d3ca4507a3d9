// Stand-in for the maker's secure-preferences helper (not served): reads the encrypted legacy
// credentials of the old app. Nothing can be decrypted here, so no legacy value is ever found.
package app.util

import android.content.Context

object SecurePrefs {

    /** The value stored encrypted under [key] in the preference file [prefsName], or null. */
    fun read(context: Context, prefsName: String, key: String): String? = null

    /** The name under which [key] is stored in the preference file for the given seed. */
    fun keyFor(seed: String, key: String): String = "$seed.$key"
}

/*
 * Gives lazy access to two SharedPreferences: the app's default preferences and a named private
 * file. The class is open so subclasses can replace either one.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

open class CriteoPrefs(private val context: Context) {

    open val application: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    open val internal: SharedPreferences by lazy {
        context.getSharedPreferences("com.criteo.publisher.sdkSharedPreferences", 0)
    }

}

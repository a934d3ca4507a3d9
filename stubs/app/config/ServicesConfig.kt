// Stand-in for the maker's services-core SDK configuration (not served): what DatabaseProvider
// reads to open the SDK's own database. Only the members DatabaseProvider and SqlCipherFactory use.
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.settings.ApplicationSettings
import java.util.concurrent.Executor

class ServicesConfig(
    @JvmField val context: Context,
    @JvmField val executors: Executors,
    @JvmField val unencryptedDatabase: Boolean,
    @JvmField val storedDatabasePassword: Boolean,
    preferences: SharedPreferences
) : ApplicationSettings(preferences) {

    class Executors(private val background: Executor) {
        fun background(): Executor = background
    }
}

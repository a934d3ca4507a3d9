// Stand-in for the maker's feature-flag SDK (not served): the flags its remote configuration turns
// on for a module and feature. Nothing is ever turned on here, so every flag set is empty.
package app.features

import android.content.SharedPreferences

object FeatureFlags {

    const val MIGRATION_FLAG = "migration"

    fun getFlags(preferences: SharedPreferences, module: String, feature: String): Set<String> = emptySet()
}

// Stand-in for the maker's services-core settings (not served): the preferences file the SDK keeps
// its settings and feature flags in. Only the member SqlCipherFactory reads.
package app.settings

import android.content.SharedPreferences

open class ApplicationSettings(val preferences: SharedPreferences)

package app.reporting

/**
 * The same store as [preferences.AppPreferences], under the name some callers use.
 */
typealias KeyValueStore = preferences.AppPreferences

// Stand-in for the maker's push SDK (not served): the push configuration, reduced to the flag the app reads.
package app.result

data class PushConfigModel(val enabled: Boolean)

// Stand-in for the maker's remote-configuration SDK (not served): the shared config provider
// handed to AppServices and the configuration loader; it holds the values loaded into it.
package analytics

class ConfigProviderFactory private constructor() {

    private val values = HashMap<String, String>()

    @Synchronized
    fun getString(key: String, defaultValue: String?): String? = values[key] ?: defaultValue

    @Synchronized
    fun putAll(config: Map<String, String>) {
        values.putAll(config)
    }

    companion object {
        private val INSTANCE = ConfigProviderFactory()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

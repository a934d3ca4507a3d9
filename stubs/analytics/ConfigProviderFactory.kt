// Stand-in for the maker's remote-configuration SDK (not served): the shared config provider
// handed to AppServices and the configuration loader. No remote configuration is reachable, so
// every key answers its default value; it is ready at once.
package analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.reporting.ConfigProvider
import app.result.ConfigUpdate
import app.result.ConfigValue
import app.result.Review
import com.dalrera.android.services.common.api.data.Status

class ConfigProviderFactory private constructor() : ConfigProvider {

    override val status: LiveData<Status> = MutableLiveData()

    override val configuration: LiveData<ConfigValue> = MutableLiveData()

    override fun getConfigValue(key: String, defaultValue: String?): LiveData<String> = MutableLiveData(defaultValue ?: "")

    override fun addListener(listener: Review) {
    }

    override fun loadConfigurationValue(key: String, defaultValue: String?): String = defaultValue ?: ""

    override fun submitUpdate(value: ConfigUpdate) {
    }

    override fun refresh() {
    }

    override fun isReady(): Boolean = true

    companion object {
        private val INSTANCE = ConfigProviderFactory()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

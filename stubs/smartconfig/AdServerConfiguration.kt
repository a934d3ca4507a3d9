// Stand-in for the Smart AdServer SDK's configuration (not served): the site the SDK asks ads for.
package smartconfig

import android.content.Context
import smartcore.CoreConfiguration

class AdServerConfiguration private constructor() {

    private var siteId = 0

    companion object {
        private val INSTANCE = AdServerConfiguration()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    fun isConfigured() = siteId > 0

    @Throws(CoreConfiguration.ConfigurationException::class)
    fun configure(context: Context?, siteId: Int) {
        if (siteId <= 0) throw CoreConfiguration.ConfigurationException("Invalid site id $siteId")
        this.siteId = siteId
    }
}

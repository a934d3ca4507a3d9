// Stand-in for the maker's analytics SDK (not served): identities handed to it are only logged.
package analytics

import com.dalrera.android.services.common.api.data.Identity
import org.slf4j.LoggerFactory

class IdentityAnalytics private constructor() {

    fun report(identity: Identity) {
        LOG.debug("identity {}", identity)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(IdentityAnalytics::class.java)
        private val INSTANCE = IdentityAnalytics()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

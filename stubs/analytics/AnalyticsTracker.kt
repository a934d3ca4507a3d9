// Stand-in for the maker's analytics SDK (not served): the identity handed to it is only logged.
package analytics

import com.dalrera.android.services.common.api.data.Identity
import org.slf4j.LoggerFactory

class AnalyticsTracker private constructor() {

    fun setIdentity(identity: Identity) {
        LOG.debug("identity {}", identity)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AnalyticsTracker::class.java)
        private val INSTANCE = AnalyticsTracker()

        @JvmStatic
        fun instance() = INSTANCE
    }
}

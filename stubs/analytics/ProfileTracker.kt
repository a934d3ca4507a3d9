// Stand-in for the maker's profile SDK (not served): configuration updates handed to it are only
// logged.
package analytics

import app.result.ConfigUpdate
import org.slf4j.LoggerFactory

class ProfileTracker private constructor() {

    fun updateConfig(update: ConfigUpdate) {
        LOG.debug("profile e-mail {}", update.email)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ProfileTracker::class.java)
        private val INSTANCE = ProfileTracker()

        @JvmStatic
        fun instance() = INSTANCE
    }
}

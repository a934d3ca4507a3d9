// Stand-in for the maker's analytics SDK (not served): events handed to it are only logged.
package analytics

import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory

class Analytics private constructor() : app.reporting.EventReporter {

    fun track(event: Event) {
        LOG.debug("track {}", event)
    }

    fun reportEvent(event: Event) {
        track(event)
    }

    fun sendEvent(event: Event) {
        track(event)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(Analytics::class.java)
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun get() = INSTANCE
    }
}

// Stand-in for the maker's analytics SDK (not served): events handed to it are kept in the order
// they came (the SDK's queue, with no upload service to send it to) and logged.
package analytics

import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory

class Analytics private constructor() : app.reporting.EventReporter {

    /** The events tracked in this process, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    fun track(event: Event) {
        events += event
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

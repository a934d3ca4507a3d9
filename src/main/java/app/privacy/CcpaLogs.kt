package app.privacy

import com.criteo.publisher.logging.LogMessage

/**
 * Utility functions for the logs related to the CCPA policies.
 */
object CcpaLogs {
    /**
     * Creates a log message reporting the CCPA opt-out value that is set.
     */
    @JvmStatic
    fun createOptOutLogMessage(optOut: Boolean) = LogMessage(
        message = "CCPA opt-out set: $optOut"
    )
}

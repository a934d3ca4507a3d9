/*
 * Builds the log messages for two queue-file failures. Each carries the level value 5, a text, the
 * exception and an identifier string.
 */
package csm.queue

import com.criteo.publisher.logging.LogMessage

object CsmLogMessages {
    @JvmStatic
    fun createPollingError(exception: Exception): LogMessage {
        return LogMessage(5, "Error when polling element from queue file", exception, "onErrorWhenPollingQueueFile")
    }

    @JvmStatic
    fun createStaleQueueError(exception: Throwable): LogMessage {
        return LogMessage(
            5,
            "Error while reading queue file. Recovering by recreating it or using in-memory queue",
            exception,
            "onRecoveringFromStaleQueueFile"
        )
    }
}

package criteo.logging

import com.criteo.publisher.logging.LogMessage

/**
 * Responsible for writing a given [LogMessage] under a tag.
 */
fun interface LogWriter {
    /**
     * Implementations may throw, so callers must handle failures themselves.
     */
    @Throws(Exception::class)
    fun write(tag: String, logMessage: LogMessage)
}

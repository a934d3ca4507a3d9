/*
 * Declares only a class-level SLF4J logger in its companion object.
 */
package app.identity

import org.slf4j.LoggerFactory

class LogTags {
    companion object {
        private val LOG = LoggerFactory.getLogger(LogTags::class.java)
    }
}

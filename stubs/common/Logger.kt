// Stand-in for the Admax header-bidding SDK's log helper (not served): tagged messages go to the
// app's SLF4J logging.
package common

import org.slf4j.LoggerFactory

object Logger {
    @JvmStatic
    fun i(tag: String, message: String) {
        LoggerFactory.getLogger(tag).info(message)
    }
}

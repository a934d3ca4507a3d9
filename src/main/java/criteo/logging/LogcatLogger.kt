/*
 * Writes LogMessages to logcat. A message is dropped when its level, taken from a(), is below the
 * effective level. The effective level is the override from setLogLevel, or else the build's
 * default. The non-null c() text and the formatted d() throwable are joined with a newline, and
 * nothing is printed when both are absent. stackTraceToString and printLog are open hooks, so
 * subclasses can redirect the output.
 */
package criteo.logging

import android.util.Log
import androidx.annotation.VisibleForTesting
import app.util2.BuildConfigWrapper
import com.criteo.publisher.logging.LogMessage

/**
 * An implementation of [LogWriter]
 * which uses [android.util.Log] to write log messages into logcat.
 *
 * It respects the log level provided by [BuildConfigWrapper.defaultLogLevel],
 * unless it is overridden through [setLogLevel].
 */
open class LogcatLogger(
    private val buildConfigWrapper: BuildConfigWrapper,
) : LogWriter {

    /**
     * -1 means no override. Passing -1 to setLogLevel restores the build default.
     */
    private var logLevelOverride: Int = -1

    override fun write(tag: String, logMessage: LogMessage) {
        val logLevel = logMessage.a()
        if (!isLoggable(logLevel)) {
            return
        }

        // For example, both parts present gives "text\ntrace", and only c() present gives just
        // that text.
        val chunks = listOfNotNull(logMessage.c(), logMessage.d()?.let { formatStackTrace(it) }).joinToString("\n")
        if (chunks.isNotEmpty()) {
            printLog(logLevel, tag, chunks)
        }
    }

    /**
     * Compares android.util.Log priorities. For example, an override of Log.WARN (5) drops
     * Log.INFO (4) messages.
     */
    private fun isLoggable(logLevel: Int): Boolean = logLevel >= getLogLevel()

    open fun getLogLevel(): Int {
        return if (logLevelOverride != -1) logLevelOverride else buildConfigWrapper.defaultLogLevel()
    }

    open fun setLogLevel(logLevel: Int) {
        this.logLevelOverride = logLevel
    }

    @VisibleForTesting
    open fun stackTraceToString(throwable: Throwable): String {
        return Log.getStackTraceString(throwable)
    }

    @VisibleForTesting
    open fun printLog(logLevel: Int, tag: String, message: String) {
        // The tag is prefixed and cut to 23 characters before printing.
        Log.println(logLevel, LogTagFormatter.formatTag(tag), message)
    }

    private fun formatStackTrace(throwable: Throwable): String {
        return stackTraceToString(throwable)
    }

    companion object
}

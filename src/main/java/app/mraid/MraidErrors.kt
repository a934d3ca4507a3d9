/*
 * Builds the error-level log message used when injecting the MRAID file throws, with the throwable
 * attached.
 */
package app.mraid

import android.util.Log
import com.criteo.publisher.logging.LogMessage

object MraidErrors {

    @JvmStatic
    fun createInjectErrorLog(throwable: Throwable): LogMessage {
        return LogMessage(
            Log.ERROR,
            "Error during Mraid file inject",
            throwable,
            "onErrorDuringMraidFileInject"
        )
    }
}

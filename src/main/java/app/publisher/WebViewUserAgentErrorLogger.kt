/*
 * Builds the error-level log message for when reading the WebView user agent throws.
 */
package app.publisher

import android.util.Log
import com.criteo.publisher.logging.LogMessage

object WebViewUserAgentErrorLogger {

  /**
   * JvmStatic lets Java callers call this as a static method.
   */
  @JvmStatic
  fun createErrorLog(throwable: Throwable): LogMessage {
    return LogMessage(
        Log.ERROR,
        "Error during WebView UserAgent get." +
            " SDK is falling back to system UserAgent",
        throwable,
        "onErrorGettingWebViewUserAgent"
    )
  }

}

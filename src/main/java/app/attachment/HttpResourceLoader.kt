/*
 * Fetches an http URI over https instead and wraps the connection's type, encoding and stream as a
 * WebView resource response.
 */
package app.attachment

import android.net.Uri
import android.webkit.WebResourceResponse
import java.net.URL

class HttpResourceLoader(private val uri: Uri) {
    suspend fun load(): WebResourceResponse? {
        val isHttp = uri.scheme == "http"
        // Any other scheme, https included, yields null here.
        if (!isHttp) return null
        return try {
            val url = uri.toString().replace("http://", "https://")
            val connection = URL(url).openConnection()
            WebResourceResponse(
                connection.contentType,
                connection.contentEncoding,
                connection.getInputStream()
            )
        } catch (e: Exception) {
            // Any exception, from a malformed URL or from opening the stream, becomes a null
            // response.
            null
        }
    }
}

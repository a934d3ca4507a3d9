/*
 * Loads inline attachments through the mail web service only for URIs under the configured
 * endpoint; any other URI gets null.
 */
package app.attachment

import android.net.Uri
import android.webkit.WebResourceResponse

class InlineAttachmentLoader(
    private val uri: Uri,
    private val owner: AttachmentDataServiceImpl
) {
    suspend fun load(): WebResourceResponse? {
        val baseUrl = uri.toString()
        val serverUrl = owner.injector.mailEndpointConfig.endpoint
        // A plain string prefix test, so the URI must match the endpoint text exactly, case
        // included.
        return if (baseUrl.startsWith(serverUrl)) {
            owner.mailWebService.downloadInlineAttachment(uri)
        } else null
    }
}

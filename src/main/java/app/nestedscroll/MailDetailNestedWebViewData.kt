/*
 * Holds content for the nested WebView; by default the content is marked as base64-encoded
 * text/html in UTF-8.
 */
package app.nestedscroll

import androidx.compose.runtime.Stable

@Stable
data class MailDetailNestedWebViewData(
    val content: String,
    val hideImages: Boolean,
    val encoding: String = "base64",
    val mimeType: String? = "text/html; charset=utf-8"
)

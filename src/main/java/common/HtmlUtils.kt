package common

import androidx.core.text.HtmlCompat

/**
 * Conversions between a mail body and the composer, whose editor is a web view editing HTML.
 */
object HtmlUtils {

    /** The body as the editor shows it: the editor takes the HTML itself. */
    fun toEditorText(html: String): String = html

    /** The body's text without its markup, as a mail's preview shows it. */
    fun toPlainText(html: String): String =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /** The editor's content as a mail body: the editor already gives HTML. */
    fun toHtml(body: String): String = body
}

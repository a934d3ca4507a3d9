/*
 * Extension functions that build HTML for outgoing mail bodies and turn HTML into short plain
 * preview text. buildMessageBody and buildForwardHeader first use extractBody to strip an outer
 * body element, then add a signature or a quoted header block. toPreviewText strips styles,
 * comments and tags, collapses whitespace, decodes entities, trims and caps the result. The
 * functions share no state.
 */
package app.mail

import android.content.res.Resources
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import com.welvelia.android.lordatia.R
import mail.model.Mail
import mail.model.MailSignature
import java.util.regex.Pattern

/**
 * A null body yields only the two line breaks and the signature div.
 */
fun MailSignature.buildMessageBody(body: String?): String {
    return StringBuilder()
            .append(body?.extractBody() ?: "")
            .append("<br />")
            .append("<br />")
            .append("<div>${signHtml.extractBody()}</div>")
            .toString()
}

fun String.wrapInBodyTag(): String {
    // matches() needs the whole string to be one body element, so "<html><body>x</body></html>"
    // fails and is wrapped again.
    return if (!Pattern.compile("<body[^>]*>([\\s\\S]*?)<\\/body>", Pattern.CASE_INSENSITIVE).matcher(this).matches()) {
        "<body>$this</body>"
    } else {
        this
    }
}

fun String.extractBody(): String {
    val m = Pattern.compile("<body[^>]*>([\\s\\S]*?)<\\/body>", Pattern.CASE_INSENSITIVE).matcher(this)
    // If anything sits outside the body tags, such as a leading doctype, the text is returned
    // unchanged.
    return if (m.matches()) {
        m.group(1)!!
    } else {
        this
    }
}

fun String.removeNoscript(): String {
    // The pattern is case-sensitive, so an uppercase NOSCRIPT block is kept.
    return Regex("<noscript>([\\s\\S]*?)</noscript>").replace(this, "")
}

fun Mail.buildForwardHeader(resources: Resources?, newText: String?): String {
    // Without resources the header labels cannot be loaded, so only the new text is returned.
    if (resources == null) return newText ?: ""
    return StringBuilder().apply {

        if (newText != null) {
            append(newText)
        }
        append("<br />")
        append("<br />")
        append("<div style=\"margin: 0 0;border-top: 1px solid grey; width: 100%\"></div>")
        append("<br />")

        // Names are HTML-encoded so that a "<" or "&" in them stays text; a null list leaves the
        // value empty.
        appendBoldLabel(resources.getString(R.string.mail_header_from)).append(" ")
            .append(TextUtils.htmlEncode(from?.map { it.nameOrEmail }?.joinToString() ?: ""))
            .append("<br />")

        appendBoldLabel(resources.getString(R.string.mail_header_date)).append(" ")
            .append(DateFormatter.get(resources).formatFullDate(date))
            .append("<br />")

        appendBoldLabel(resources.getString(R.string.mail_header_to)).append(" ")
            .append(TextUtils.htmlEncode(tos?.map { it.nameOrEmail }?.joinToString() ?: ""))
            .append("<br />")

        appendBoldLabel(resources.getString(R.string.mail_header_cc)).append(" ")
            .append(TextUtils.htmlEncode(ccs?.map { it.nameOrEmail }?.joinToString() ?: ""))
            .append("<br />")

        appendBoldLabel(resources.getString(R.string.mail_header_subject)).append(" ")
            .append(TextUtils.htmlEncode(subject ?: ""))
            .append("<br />")
            .append("<br />")

        // The quoted message is not encoded because it is already HTML.
        append("<div style=\"padding-left: 20px;border-left: 2px solid black;\">${message?.extractBody() ?: ""}</div>")
    }.toString()
}

private fun StringBuilder.appendBoldLabel(label: String): StringBuilder {
    return append("<b>$label</b>")
}

fun String.toPreviewText(): String {

    var text = this

    val htmlBodyPattern = Pattern.compile("<body>", Pattern.CASE_INSENSITIVE)
    val htmlBodyMatcher = htmlBodyPattern.matcher(text)

    // Only a plain "<body>" without attributes matches; everything before it, such as the head, is
    // dropped.
    if (htmlBodyMatcher.find()) {
        val htmlIndex = htmlBodyMatcher.start()
        if (htmlIndex >= 0) {
            text = "<html>${text.substring(htmlIndex)}"
        }
    }

    val styleReg = "<style[^>]*>([\\s\\S]*?)<\\/style>"
    val noCommentReg = "<!--([\\s\\S]*?)-->"

    val brPattern = "<br[^>]*>"
    val tagPattern = "<[^>]*>"
    val p1 = Pattern.compile(styleReg, Pattern.CASE_INSENSITIVE)
    val p3 = Pattern.compile(tagPattern)
    val p4 = Pattern.compile(brPattern)
    val p5 = Pattern.compile(noCommentReg, Pattern.CASE_INSENSITIVE)

    val m1 = p1.matcher(text)
    text = m1.replaceAll("")

    val m5 = p5.matcher(text)
    text = m5.replaceAll("")

    // A br becomes a space before the general tag strip, so lines do not fuse into one word.
    val m4 = p4.matcher(text)
    text = m4.replaceAll(" ")

    val m3 = p3.matcher(text)
    text = m3.replaceAll("")

    // Done before the whitespace collapse so "&nbsp;" runs shrink to one space too.
    text = Regex("&nbsp;").replace(text, " ")

    // A run of two or more whitespace characters, each optionally preceded by a zero-width
    // non-joiner, becomes one space; a single space is left alone.
    val pM = Regex("\\s(\\s|(\\u200C\\s))+")
    text = pM.replace(text, " ")

    val htmlText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    var start = 0
    var end = htmlText.length-1

    var startFound = false

    // Trim leading and trailing characters whose code is at most a space
    while (start <= end) {
        // Start advances past blanks first, then end walks back; all-blank text leaves start at
        // end+1, which gives an empty string.
        val isBlank = htmlText[if (startFound) end else start].code <= 32
        if (!startFound) {
            if (!isBlank) {
                startFound = true
            } else {
                start++
            }
        } else {
            if (!isBlank) {
                break
            }
            end--
        }
    }

    text = htmlText.subSequence(start,end+1).toString()

    // For example, 250 characters become the first 200 plus "...", so 203 in total.
    if (text.length > 200) {
        return text.substring(0, 200) + "..."
    }
    return text
}

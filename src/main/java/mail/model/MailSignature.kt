/*
 * Holds a mail signature whose fields all default: signId -1, empty strings, signDefault false.
 */
package mail.model

data class MailSignature(
    val signId: Int = -1,
    val signName: String = "",
    private val signPlainText: String = "",
    val signHtml: String = "",
    val signDefault: Boolean = false
)

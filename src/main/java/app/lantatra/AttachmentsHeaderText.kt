/*
 * Builds the attachment header line from a plural resource chosen by the attachment count, passing
 * the count and the total size formatted for the device locale.
 */
package app.lantatra

import android.content.Context
import android.text.format.Formatter
import com.welvelia.android.lordatia.R
import mail.model.Attachment

internal class AttachmentsHeaderText(
    val attachments: List<Attachment>,
    val totalSize: Long
) : (Context) -> String {
    override fun invoke(context: Context): String {
        return context.resources.getQuantityString(
            R.plurals.mail_header_attachments, attachments.size,
            attachments.size.toString(), Formatter.formatFileSize(context, totalSize)
        )
    }
}

/*
 * Adds each picked URI to a draft as an attachment, one after another, and reacts to each
 * resulting status. The caller-owned addedUris list persists across calls and records every URI
 * string already tried, so a repeated call skips those URIs.
 */
package app.lantatra

import android.net.Uri
import app.mail.UiText
import app.mail.UiText.UiTextLazy
import app.mail.UiText.UiTextRef
import com.welvelia.android.lordatia.R
import mail.model.AttachmentStatus
import mail.model.Mail

private suspend fun AddAttachmentsCoroutine(
    viewModel: LantaTraViewModel,
    mail: Mail,
    uris: List<Uri>,
    addedUris: MutableList<String>,
) {
    for (uri in uris) {
        if (!addedUris.contains(uri.toString())) {
            // The next URI is requested only after this status arrives, so additions happen in
            // sequence.
            val status = viewModel.addAttachmentAsync(mail.pkId, uri).await()
            
            // Only DOWNLOADED saves the draft and notifies the view model without showing a
            // message; every other status produces an error text.
            val message: UiText? = when (status) {
                AttachmentStatus.DOWNLOADED -> {
                    viewModel.saveDraft(mail, false)
                    viewModel.onDownloaded()
                    null
                }
                AttachmentStatus.ATTACHMENT_OVERSIZED_TOTAL -> UiTextLazy(OversizedTotalMessage)
                AttachmentStatus.ATTACHMENT_OVERSIZED_SINGLE -> UiTextLazy(OversizedSingleMessage)
                AttachmentStatus.ADDITION_FORBIDDEN -> UiTextRef(R.string.error_attachment_forbidden_addition)
                AttachmentStatus.UNRESOLVED,
                AttachmentStatus.DOWNLOADING_FORBIDDEN,
                AttachmentStatus.DOWNLOADING,
                AttachmentStatus.ABSENT,
                AttachmentStatus.DOWNLOAD_ERROR,
                AttachmentStatus.DOWNLOAD_FAILED,
                AttachmentStatus.WRITE_ERROR,
                AttachmentStatus.STORAGE_UNAVAILABLE,
                AttachmentStatus.INSUFFICIENT_SPACE,
                AttachmentStatus.LOCAL_COPY_ERROR,
                AttachmentStatus.INVALID_DATA -> UiTextRef(R.string.error_attachment_invalid_addition)
            }
            
            if (message != null) viewModel.showMessage(message)

            // The URI is recorded whatever the outcome, so a URI that failed is not tried again on
            // a later call.
            addedUris.add(uri.toString())
        }
    }
}

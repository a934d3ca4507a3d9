/*
 * Pushes each incoming attachment state into the mediator, keeping the mediator's current download
 * progress, or 0 when it has none.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import mail.model.LocalAttachmentFile

class DownloadStateForwarder(
    private val mediator: MediatorLiveData<LocalAttachmentFile>
) : Function1<LocalAttachmentFile, Unit> {
    override fun invoke(attachmentMail: LocalAttachmentFile) {
        mediator.setValue(attachmentMail.copy(dlProgress = mediator.value?.dlProgress ?: 0))
    }
}

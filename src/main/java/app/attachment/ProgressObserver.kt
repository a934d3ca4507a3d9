/*
 * Republishes each non-null attachment update into the mediator but keeps the download progress
 * the mediator already holds, or 0 if it holds none, in place of the incoming progress.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import mail.model.LocalAttachmentFile

class ProgressObserver(private val id: Long, private val data: MediatorLiveData<LocalAttachmentFile>) : (LocalAttachmentFile?) -> Unit {

    override fun invoke(attachment: LocalAttachmentFile?) {
        applyProgress(attachment)
    }

    fun applyProgress(attachment: LocalAttachmentFile?) {
        if (attachment != null) {
            data.value = attachment.copy(dlProgress = (data.value?.dlProgress ?: 0))
        }
    }
}

/*
 * Forwards each progress value into the mediator by copying its current LocalAttachmentFile with
 * the new dlProgress; while the mediator holds no value, it stays null. Call on the main thread.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import mail.model.LocalAttachmentFile

internal fun internalProgressRelay(
    mediator: MediatorLiveData<LocalAttachmentFile>,
    progressLiveData: MutableLiveData<Int>,
) {
    mediator.addSource(progressLiveData) { downloadProgress ->
        mediator.value = mediator.value?.copy(dlProgress = downloadProgress)
    }
}

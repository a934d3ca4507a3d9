/*
 * Detaches progressLiveData from the mediator so its updates no longer reach it; removeSource must
 * be called on the main thread.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import mail.model.LocalAttachmentFile

internal fun internalInnerRelayRemover(
    mediator: MediatorLiveData<LocalAttachmentFile>,
    progressLiveData: MutableLiveData<Int>,
) {
    mediator.removeSource(progressLiveData)
}

/*
 * Detaches the source live data from the mediator so its later values stop reaching it;
 * MediatorLiveData requires this call on the main thread.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import mail.model.LocalAttachmentFile

class LiveSourceRemover(
    private val mediator: MediatorLiveData<LocalAttachmentFile>,
    private val source: MutableLiveData<LocalAttachmentFile>
) {
    suspend operator fun invoke() {
        mediator.removeSource(source)
    }
}

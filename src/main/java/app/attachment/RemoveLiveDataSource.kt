/*
 * Detaches the given live data from the mediator, so its later values no longer reach the
 * mediator's observers.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import mail.model.LocalAttachmentFile

class RemoveLiveDataSource(
        private val id: Long,
        private val liveData: MutableLiveData<LocalAttachmentFile>,
        private val mediator: MediatorLiveData<LocalAttachmentFile>
) {

    suspend operator fun invoke() {
        mediator.removeSource(liveData)
    }

}

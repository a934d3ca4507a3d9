/*
 * Stops the mediator from observing data by removing it as a source; nothing else changes, and the
 * call belongs on the main thread.
 */
package app.attachment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import mail.model.LocalAttachmentFile

internal fun internalRelayRemover(
    id: Long,
    data: MutableLiveData<LocalAttachmentFile>,
    mediator: MediatorLiveData<LocalAttachmentFile>,
) {
    mediator.removeSource(data)
}

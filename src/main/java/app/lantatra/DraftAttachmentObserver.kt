/*
 * Collects the attachment's download-status LiveData as a flow and forwards every value to an
 * AttachmentFlowCollector. The call suspends for as long as collection lasts, and does nothing
 * when no LiveData is returned.
 */
package app.lantatra

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import mail.model.Attachment

internal class DraftAttachmentObserver(
    private val viewModel: LantaTraViewModel,
    private val attachment: Attachment,
    private val scope: CoroutineScope
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Follow the download status of the attachment.
        attachment.downloadStatusLiveData()?.asFlow()?.collect(
            AttachmentFlowCollector(
                viewModel,
                attachment,
                scope
            )
        )
    }
}

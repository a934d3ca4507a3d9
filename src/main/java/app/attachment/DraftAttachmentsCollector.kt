/*
 * Wraps a downstream collector so every emitted attachment list gets each item's current download
 * state from the owner before being passed on.
 */
package app.attachment

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Attachment

class DraftAttachmentsCollector(
    private val downstream: FlowCollector<List<Attachment>>,
    private val owner: AttachmentDataServiceImpl
) : FlowCollector<List<Attachment>> {
    override suspend fun emit(value: List<Attachment>) {
        val mapped = value.map { item ->
            item.apply {
                setDownloadState(owner.downloadStateOf(item.attachmentId))
            }
        }
        downstream.emit(mapped)
    }
}

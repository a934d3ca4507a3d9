/*
 * Cold flow that routes each upstream attachment list through DraftAttachmentsCollector, so
 * download state is filled in on every emission once collect runs.
 */
package app.attachment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.model.Attachment

class DraftAttachmentsFlow(
    private val upstream: Flow<List<Attachment>>,
    private val owner: AttachmentDataServiceImpl
) : Flow<List<Attachment>> {
    override suspend fun collect(collector: FlowCollector<List<Attachment>>) {
        upstream.collect(DraftAttachmentsCollector(collector, owner))
    }
}

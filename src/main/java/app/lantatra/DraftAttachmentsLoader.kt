/*
 * Starts one child coroutine per attachment in the given scope, each one observing that
 * attachment's download status. invoke returns right after launching.
 */
package app.lantatra

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mail.model.Attachment

internal class DraftAttachmentsLoader(
    private val attachments: List<Attachment>,
    private val viewModel: LantaTraViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        attachments.forEach {
            // Each attachment is observed in its own coroutine.
            coroutineScope.launch {
                // The scope passed here is the child coroutine's own scope, so the delayed updates
                // the collector launches belong to that child.
                DraftAttachmentObserver(
                    viewModel,
                    it,
                    this
                )()
            }
        }
    }
}

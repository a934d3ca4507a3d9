/*
 * Applies each emitted draft to the view model and skips null emissions, so a missing draft never
 * reaches applyDraft.
 */
package app.lantatra

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Mail

class DraftEmitter(val viewModel: LantaTraViewModel) : FlowCollector<Mail?> {
    override suspend fun emit(value: Mail?) {
        if (null != value) {
            viewModel.applyDraft(value)
        }
    }
}

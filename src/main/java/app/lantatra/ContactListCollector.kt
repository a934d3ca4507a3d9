/*
 * Passes each emitted attachment list, unchanged and unfiltered, to the view model's
 * onAttachmentsChanged.
 */
package app.lantatra

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Attachment

class ContactListCollector(val viewModel: LantaTraViewModel) : FlowCollector<List<Attachment>> {
    override suspend fun emit(value: List<Attachment>) {
        viewModel.onAttachmentsChanged(value)
    }
}

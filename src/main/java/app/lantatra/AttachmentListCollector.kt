/*
 * Forwards every emitted contact list, unfiltered and unchanged, to the view model's
 * updateContacts.
 */
package app.lantatra

import kotlinx.coroutines.flow.FlowCollector
import mail.model.Contact

class AttachmentListCollector(val viewModel: LantaTraViewModel) : FlowCollector<List<Contact>> {
    override suspend fun emit(value: List<Contact>) {
        viewModel.updateContacts(value)
    }
}

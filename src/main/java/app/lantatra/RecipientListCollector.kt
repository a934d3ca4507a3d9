/*
 * Hands every emitted from-address list, unchanged and unfiltered, to the view model's
 * updateFromAddresses.
 */
package app.lantatra

import kotlinx.coroutines.flow.FlowCollector
import mail.model.FromAddress

class RecipientListCollector(val viewModel: LantaTraViewModel) : FlowCollector<List<FromAddress>> {
    override suspend fun emit(value: List<FromAddress>) {
        viewModel.updateFromAddresses(value)
    }
}

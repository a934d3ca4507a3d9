/*
 * Merges the draft again whenever it, the email-keyed contact map or the from-address list
 * changes. combine waits until all three have emitted at least once.
 */
package app.lantatra

import kotlinx.coroutines.flow.combine

private suspend fun DraftFlowCollector(viewModel: LantaTraViewModel, draftPkId: Long) {
    combine(
        viewModel.draftStore.observeDraft(draftPkId),
        viewModel.contactRepository.observeContactsByEmail(),
        viewModel.fromAddressRepository.observeFromAddresses(),
    ) { draft, flowMap, contacts ->
        DraftMergeFunction(
            draft,
            flowMap,
            contacts,
        )
    }
        .collect(DraftEmitter(viewModel))
}

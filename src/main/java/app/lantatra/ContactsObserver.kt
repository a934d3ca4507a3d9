/*
 * Suspends while forwarding the given draft's attachment lists to the view model, until the stream
 * ends.
 */
package app.lantatra

private suspend fun ContactsObserver(viewModel: LantaTraViewModel, draftPkId: Long) {
    viewModel.attachmentRepository.observeAttachments(draftPkId).collect(ContactListCollector(viewModel))
}

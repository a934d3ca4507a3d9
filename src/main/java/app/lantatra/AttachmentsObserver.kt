/*
 * Suspends while feeding each remote-group list to the view model, until the stream ends.
 */
package app.lantatra

private suspend fun AttachmentsObserver(viewModel: LantaTraViewModel) {
    viewModel.contactRepository.observeRemoteGroups().collect(AttachmentListCollector(viewModel))
}

/*
 * Suspends while feeding each from-address list into the view model, until the stream completes.
 */
package app.lantatra

private suspend fun RecipientsObserver(viewModel: LantaTraViewModel) {
    viewModel.fromAddressRepository.observeFromAddresses().collect(RecipientListCollector(viewModel))
}

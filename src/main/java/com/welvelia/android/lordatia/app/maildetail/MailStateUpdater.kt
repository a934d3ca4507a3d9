/*
 * Loads the mail named in the params, puts its model into the UI state at a fixed page index, then
 * loads and selects that page.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.collections.immutable.toImmutableMap
import app.ui.custom.ScreenState

class MailStateUpdater(
    private val viewModel: MailDetailPagerViewModel
) {
    suspend fun update() {
        // A missing id here, or a null result from getMailAsync below, ends the update without
        // changing any state.
        val mailPkId = viewModel.params.getInitialMailPkId() ?: return
        val loadedMail = viewModel.mailStatusRepository.getMailAsync(mailPkId).await() ?: return
        // Retries with a fresh snapshot until compareAndSet succeeds, so a change made to
        // uiStateFlow between the read and the write is not overwritten.
        while (true) {
            val currentState = viewModel.uiStateFlow.value
            val uiMails = currentState.uiMails.toMutableMap()
            // Page index reserved for the mail loaded from the parameters
            uiMails[1073741823] = MailDetailUiModel.fromMail(
                loadedMail,
                viewModel.getDisplayCurrentFolderNameOf(loadedMail),
                true
            )
            // The new mail map and the Hidden screen state go into one state value, so both change
            // in a single swap.
            val updatedState = currentState.copy(
                uiMails = uiMails.toImmutableMap(),
                uiState = ScreenState.Hidden
            )
            if (viewModel.uiStateFlow.compareAndSet(currentState, updatedState)) {
                break
            }
        }
        // Runs only after the state write succeeds, loading that page with the read flag true and
        // then selecting it.
        viewModel.apply {
            loadMailOf(1073741823, true)
            onPageChanged(1073741823)
        }
    }
}

/*
 * Handles each permission value. When false arrives and checkExternalStoragePermission returns
 * true, it sends Cancel. That check runs before setExternalStoragePermission, so it sees the
 * previously stored state.
 */
package app.lantatra

import kotlinx.coroutines.flow.FlowCollector

internal class ExternalStoragePermissionCollector(
    private val viewModel: LantaTraViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            if (viewModel.checkExternalStoragePermission()) {
                viewModel.uiEvents.send(LantaTraViewModel.UiEvent.Cancel)
            }
        }
        viewModel.setExternalStoragePermission(value)
        viewModel.checkExternalStoragePermission()
    }
}

/*
 * Suspends while collecting the permission flow, handing every value to an
 * ExternalStoragePermissionCollector bound to this view model.
 */
package app.lantatra

import kotlinx.coroutines.flow.Flow

internal class ExternalStoragePermissionObserver(
    private val flow: Flow<Boolean>,
    private val viewModel: LantaTraViewModel
) {
    suspend fun run() {
        flow.collect(ExternalStoragePermissionCollector(viewModel))
    }
}

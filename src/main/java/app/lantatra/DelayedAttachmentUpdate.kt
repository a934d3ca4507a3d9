/*
 * Waits 500 ms, then clears the download progress of the chip at index.
 */
package app.lantatra

import kotlinx.coroutines.delay

internal class DelayedAttachmentUpdate(
    private val viewModel: LantaTraViewModel,
    private val index: Int
) {
    suspend fun run() {
        delay(500L)
        viewModel.updateAttachmentAt(index, ClearAttachmentFlagsUpdate)
    }
}

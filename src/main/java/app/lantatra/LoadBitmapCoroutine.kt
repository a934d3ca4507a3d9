/*
 * Wraps the view model's attachment bitmap loading as a block for withContext, returning its
 * bitmap or null result unchanged.
 */
package app.lantatra

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import mail.model.LocalAttachmentFile

class LoadBitmapCoroutine(
    private val viewModel: LantaTraViewModel,
    private val attachment: LocalAttachmentFile
) : suspend CoroutineScope.() -> ImageBitmap? {
    override suspend fun invoke(coroutineScope: CoroutineScope): ImageBitmap? {
        return viewModel.loadAttachmentBitmap(attachment)
    }
}

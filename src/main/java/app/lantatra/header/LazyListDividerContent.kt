/*
 * Content for an animated-visibility block: it draws a divider inset by the theme's horizontal
 * padding, then the attachment group for the header's attachment data. The list state and the open
 * and download callbacks, which each take a Long, are forwarded unchanged.
 */
package app.lantatra.header

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.attachment.ui.mailAttachmentGroup
import app.theme.AppTheme

class LazyListDividerContent(private val headerData: LantaTraHeaderViewData, private val listState: LazyListState, private val onOpenAttachment: (Long) -> Unit, private val onDownloadAttachment: (Long) -> Unit) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Divider(Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding))
        mailAttachmentGroup(headerData.attachmentData, listState, onOpenAttachment, onDownloadAttachment)
    }
}

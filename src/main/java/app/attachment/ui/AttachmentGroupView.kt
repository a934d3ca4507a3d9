/*
 * Renders a mail's attachments as a horizontal strip of chips, with an optional details line under
 * the strip. mailAttachmentGroup lays out a LazyRow keyed by attachment id and, depending on
 * data.largeChips, uses either the compact attachmentChip or the taller largeAttachmentChip for
 * every item. Both chip kinds use previewImage for the thumbnail or fallback icon, downloadButton
 * for the save action and animatedProgress for a bar that fades in while dlProgress is non-null.
 * User actions leave only through the two id callbacks; the only state kept here is the remembered
 * nested scroll connection and animation state.
 */
package app.attachment.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.theme.emphasizedTextStyle
import app.theme.getGreyTypo
import com.welvelia.android.lordatia.R

/**
 * Declared on BoxScope so the bar can align itself to the bottom of whatever Box calls it; a null
 * progress hides it with a 500 ms fade and a non-null one shows it with a 500 ms fade.
 */
@Composable
fun BoxScope.animatedProgress(modifier: Modifier = Modifier, progress: Float? = null) {
    AnimatedVisibility(
        visible = progress != null,
        modifier = modifier.align(Alignment.BottomCenter),
        enter = fadeIn(animationSpec = tween(500)),
        exit = fadeOut(animationSpec = tween(500))
    ) {
        // While fading out, progress is already null but AnimatedVisibility keeps composing the
        // content, so the 100f fallback gives the exiting bar a value to draw.
        with(progress ?: 100f) {
            // A negative progress shows an indeterminate indicator
            if (this >= 0) {
                // Progress moves smoothly toward each new target: 500 ms per step below 100f, but
                // only 100 ms for the final step, so a jump from 40f to 100f finishes in 100 ms.
                val progressFloat by animateFloatAsState(
                    targetValue = this,
                    animationSpec = tween(durationMillis = if (this < 100f) 500 else 100)
                )
                LinearProgressIndicator(progress = progressFloat, modifier = Modifier.fillMaxWidth())
            } else {
                // No progress argument, so the indicator runs its indeterminate animation.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * Compact chip with a fixed 156 by 48 dp size: a square preview on the left, then name and info
 * lines, with the download progress bar drawn across the bottom edge.
 */
@Composable
fun attachmentChip(
    data: MailAttachmentChipViewData,
    onDownloadClick: (id: Long) -> Unit,
    onOpenClick: (id: Long) -> Unit
) {
    // The clip comes after the border, so the click ripple and the children are cut to the same
    // rounded shape that the border outlines.
    Box(
        modifier = Modifier
            .size(width = 156.dp, height = 48.dp)
            .border(1.dp, AppTheme.colorScheme.outlineVariant, AppTheme.shapes.small)
            .clip(AppTheme.shapes.small)
            .clickable {
                onOpenClick(data.id)
            }
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            previewImage(
                preview = data.filePreview,
                fileIcon = data.fileIcon
            )
            Spacer(modifier = Modifier.width(AppTheme.dimensions.spacingMd))
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = data.attachmentName,
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.bodyMedium2
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (data.showErrorIcon) {
                        Image(
                            painter = painterResource(R.drawable.warning_light),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // Weight 1f gives this text whatever width the optional warning icon and the
                    // button leave, so a long info string is ellipsized and the button stays at
                    // the end of the row.
                    Text(
                        text = data.fileInfo.asString(),
                        modifier = Modifier.weight(1f),
                        fontSize = 10.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.bodyMedium2.emphasizedTextStyle()
                    )
                    // Reports the same id as the chip click, but through the download callback
                    // instead of the open callback.
                    downloadButton(
                        modifier = Modifier.padding(end = AppTheme.dimensions.spacingMd).size(20.dp),
                        onClick = { onDownloadClick(data.id) }
                    )
                }
            }
        }
        // Composed after the Row inside the Box, so the bar draws on top of the chip content at
        // its bottom edge.
        animatedProgress(progress = data.dlProgress)
    }
}

@Composable
fun downloadButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // IconButton passes the grey content color from iconButtonColors to its content, so the shared
    // save icon lambda is drawn in that grey.
    return IconButton(
        onClick = onClick,
        modifier = modifier,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = AppTheme.colorScheme.getGreyTypo()
        ),
        content = AttachmentComposables.saveIconLambda
    )
}

/**
 * Taller variant with the same 156 dp width and a height that wraps its content: a 96 dp preview
 * area, then the name, then the info line with the download button.
 */
@Composable
fun largeAttachmentChip(
    data: MailAttachmentChipViewData,
    onDownloadClick: (id: Long) -> Unit,
    onOpenClick: (id: Long) -> Unit
) {
    return Column(
        modifier = Modifier
            .width(156.dp)
            .border(1.dp, AppTheme.colorScheme.outlineVariant, AppTheme.shapes.small)
            .clip(AppTheme.shapes.small)
            .clickable {
                onOpenClick(data.id)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(96.dp)
                .fillMaxWidth()
                .background(AppTheme.colorScheme.background)
        ) {
            previewImage(
                modifier = Modifier.align(Alignment.Center),
                preview = data.filePreview,
                fileIcon = data.fileIcon
            )
            // Here the warning overlays the bottom-left corner of the preview area instead of
            // sitting inline before the info text.
            if (data.showErrorIcon) {
                Image(
                    painter = painterResource(R.drawable.warning_light),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.BottomStart)
                )
            }
        }
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Composed before the Text, so the name draws over the bar, which sits at the bottom
            // of this name box between the name and the info row.
            animatedProgress(progress = data.dlProgress)
            Text(
                text = data.attachmentName,
                modifier = Modifier
                    .padding(top = AppTheme.dimensions.spacingSm)
                    .padding(horizontal = AppTheme.dimensions.spacingMd),
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.bodyMedium2
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = AppTheme.dimensions.spacingSm),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = data.fileInfo.asString(),
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimensions.spacingMd),
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.bodyMedium2.emphasizedTextStyle()
            )
            downloadButton(
                modifier = Modifier.padding(end = AppTheme.dimensions.spacingMd).size(24.dp),
                onClick = { onDownloadClick(data.id) }
            )
        }
    }
}

@Composable
fun previewImage(modifier: Modifier = Modifier, preview: ImageBitmap?, fileIcon: Int) {
    // fillMaxHeight with aspectRatio(1f) makes a square whose side is the parent's height: 48 dp
    // in the compact chip and 96 dp in the large one. The caller's modifier, for example the
    // centre alignment, is added after this sizing.
    val imageModifier = Modifier.fillMaxHeight().aspectRatio(1f).then(modifier)
    // A bitmap preview is inset inside the square by start and vertical padding; the fallback
    // drawable resource fills the square with no padding.
    if (preview != null) {
        Image(
            bitmap = preview,
            contentDescription = null,
            modifier = imageModifier.padding(start = AppTheme.dimensions.spacingMd).padding(
                vertical = AppTheme.dimensions.spacingSm
            )
        )
    } else {
        Image(
            painter = painterResource(fileIcon), contentDescription = null, modifier = imageModifier
        )
    }
}

/**
 * Opt-in is needed for animateItemPlacement on the row items.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun mailAttachmentGroup(
    data: MailAttachmentViewData,
    state: LazyListState = rememberLazyListState(),
    onDownloadClick: (id: Long) -> Unit,
    onOpenClick: (id: Long) -> Unit
) {
    // After the LazyRow has scrolled or flung, this connection reports all leftover scroll and
    // velocity as consumed. Ancestors therefore get none of it, so reaching either end of the row
    // does not carry the gesture on to an enclosing scrollable. The pre-scroll phase is not
    // overridden, and remember keeps one instance across recompositions.
    val passThroughNestedScroll = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset, available: Offset, source: NestedScrollSource
            ): Offset {
                return available
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return available
            }
        }
    }

    Column(
        modifier = Modifier
            .padding(top = AppTheme.dimensions.spacingLg)
            .nestedScroll(passThroughNestedScroll),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val items = data.attachments
        LazyRow(
            state = state,
            contentPadding = PaddingValues(horizontal = AppTheme.dimensions.spacingMd)
        ) {
            // Keys are attachment ids, so they must be unique in the list. They let
            // animateItemPlacement animate items that move and keep each item tied to its
            // attachment when the list changes.
            items(
                count = items.size,
                key = { index -> items[index].id },
            ) { index ->
                val attachment = items[index]
                Row(
                    modifier = Modifier.animateItemPlacement(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // data.largeChips applies to the whole group, so every chip in one strip has
                    // the same variant.
                    if (data.largeChips) largeAttachmentChip(
                        attachment,
                        onDownloadClick,
                        onOpenClick
                    )
                    else attachmentChip(attachment, onDownloadClick, onOpenClick)
                    // Spacers go only between items: with three attachments, indices 0 and 1 get a
                    // trailing spacer and index 2 gets none. The LazyRow's content padding
                    // provides the outer margins.
                    if (index != data.attachments.size - 1) Spacer(modifier = Modifier.width(AppTheme.dimensions.spacingMd))
                }
            }
        }
        // The details line needs both the showDetails flag and non-empty text, and it is framed by
        // large spacers above and below.
        if (data.showDetails && data.detailsText.hasText) {
            Spacer(modifier = Modifier.height(AppTheme.dimensions.spacingLg))
            // Icon takes its tint from LocalContentColor, and Text uses it when the style sets no
            // color, so the grey applies to both.
            CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.getGreyTypo()) {
                Row(
                    modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingMd),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_avec_pj),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Text(
                        text = data.detailsText.asString(),
                        style = AppTheme.typography.bodyMedium2
                    )
                }
            }
            Spacer(modifier = Modifier.height(AppTheme.dimensions.spacingLg))
        }
    }
}

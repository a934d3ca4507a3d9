/*
 * Draws one row of a mail list in Jetpack Compose. MailItemView builds on MailItemLayout, putting
 * either a selection checkbox or PastilleView in the left slot and the sender, date, label,
 * extract, folder, attachment and favorite controls in the right slot. Every user action is
 * reported back through a callback that receives data.originalMail: a tap calls onClick, while a
 * long press, the checkbox or the pastille calls onSelect. Text uses boldenIf so unread mails
 * render bold, and a dialog driven by data.state is composed right after the row.
 */
package app.mailitem

import app.mail.getDateUtils
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welvelia.android.lordatia.R
import app.ui.custom.checkbox
import app.ui.custom.genericStateDialog
import app.theme.MailTheme
import app.theme.emphasizedTextStyle
import mail.model.Mail

private val LocalMail = compositionLocalOf<Mail?> { null }

@Composable
fun FolderLabel(folderItem: FolderItem) {
    val folderDisplayName = folderItem.displayName.asString()
    // Clip comes before background so the fill takes the rounded shape. Padding comes last so it
    // sits inside the coloured area and the text does not touch the chip's edge.
    val modifier = Modifier
        .clip(MailTheme.shapes.extraSmall)
        .background(MailTheme.colorScheme.background)
        .padding(horizontal = 4.dp, vertical = 2.dp)
    Text(
        text = folderDisplayName,
        modifier = modifier,
        style = MailTheme.typography.bodyMedium2.emphasizedTextStyle()
            .copy(fontSize = 11.sp)
    )
}

/**
 * Two-slot row: a fixed-width left box for the pastille and a right box for the content, both
 * aligned to the top.
 */
@Composable
fun MailItemLayout(
    modifier: Modifier = Modifier,
    pastilleWidth: Dp = 48.dp,
    pastille: @Composable BoxScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit
) {

    Row(
        modifier = modifier
            .padding(horizontal = MailTheme.dimensions.spacingXl, vertical = MailTheme.dimensions.spacingMd)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(MailTheme.dimensions.spacingXl),
        verticalAlignment = Alignment.Top,
    ) {

        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(pastilleWidth),
            contentAlignment = Alignment.TopStart
        ) {
            pastille()
        }

        // This box has no weight, so the Row measures it after the pastille box and it gets the
        // width that is left.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MailItemView(
    modifier: Modifier = Modifier,
    data: MailItemData,
    isSelected: ToggleableState,
    onClick: (Mail) -> Unit,
    onSelect: (Mail) -> Unit,
    onFavoriteClick: (Mail) -> Unit,
    cancelGenericDialog: () -> Unit
) {
    // The background and the click modifier are applied before MailItemLayout adds its own
    // padding. The coloured and clickable area therefore also covers that outer padding.
    val coloredModifier = modifier.background(MailTheme.colorScheme.surface)

    MailItemLayout(
        modifier = coloredModifier.combinedClickable(onClick = { onClick(data.originalMail) }, onLongClick = { onSelect(data.originalMail) }),
        pastilleWidth = 48.dp,
        pastille = {
            if (isSelected != ToggleableState.Indeterminate) {
                val isChecked = isSelected == ToggleableState.On
                checkbox(
                    modifier = Modifier.align(Alignment.Center),
                    checked = isChecked,
                    onCheckChange = { onSelect(data.originalMail) }
                )
            } else {
                // Tapping the pastille also enters selection for this mail, just as a long press
                // on the row does.
                PastilleView(
                    showPastille = data.showPastille,
                    pastilleData = data.pastilleData,
                    onClick = { onSelect(data.originalMail) }
                )
            }
        },
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Icon takes its default tint from LocalContentColor, so providing primary
                    // here colours the reply and forward icons without an explicit tint.
                    CompositionLocalProvider(LocalContentColor provides MailTheme.colorScheme.primary) {
                        // Any other state draws nothing and reserves no space, so the sender text
                        // starts at the left edge.
                        when (data.replyForwardState) {
                            ReplyForwardState.Replied -> Icon(
                                painter = painterResource(id = R.drawable.ic_repondre),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = MailTheme.dimensions.spacingXl)
                                    .size(20.dp)
                            )
                            ReplyForwardState.Forwarded -> Icon(
                                painter = painterResource(id = R.drawable.ic_transferer),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = MailTheme.dimensions.spacingXl)
                                    .size(20.dp)
                            )
                            else -> {}
                        }
                    }

                    // A null sender gives empty text. The row still keeps its height because of
                    // the date text next to it.
                    val fromText = data.sender?.asString() ?: ""
                    val dateFormatted = LocalContext.current.getDateUtils().formatRelativeDate(data.date)

                    // With weight(1f) the sender takes only the space left after the icon and the
                    // date, so a long name is cut to one line and never pushes the date out.
                    Text(
                        text = fromText,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        style = MailTheme.typography.titleMedium2.boldenIf(data.isMailUnread)
                    )
                    Text(
                        text = dateFormatted,
                        style = MailTheme.typography.bodyMedium2.boldenIf(data.isMailUnread)
                    )
                }
                Text(
                    text = data.label.asString(),
                    maxLines = 1,
                    style = MailTheme.typography.bodyMedium2.boldenIf(data.isMailUnread)
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {

                    // The appended newline, combined with maxLines = 2, makes the extract always
                    // take two lines of height. For example, "Hello" becomes "Hello\n" and fills
                    // two lines, and an empty extract gives two blank lines. This keeps rows of
                    // equal height, while a longer extract is ellipsized after its second line.
                    val extractText = data.extract.asString() + "\n"
                    Text(
                        text = extractText,
                        modifier = Modifier.weight(1f),
                        style = MailTheme.typography.bodyMedium2.emphasizedTextStyle()
                            .copy(
                                platformStyle = PlatformTextStyle(
                                    includeFontPadding = false
                                )
                            ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    // fillMaxHeight together with bottom-aligned spacing pushes the folder and
                    // attachment row and the star to the bottom of the row. This relies on the
                    // bounded height from IntrinsicSize.Max in MailItemLayout.
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.spacedBy(MailTheme.dimensions.spacingSm, Alignment.Bottom),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The folder chip appears only when a folder is set. It stays to the
                            // left of the attachment slot.
                            if (data.folder != null) {
                                FolderLabel(data.folder)
                            }
                            if(data.hasAttachments){
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_avec_pj),
                                    modifier = Modifier.size(20.dp),
                                    contentDescription = null
                                )
                            }else{
                                // The spacer is the same size as the attachment icon, so the row's
                                // width and the star's position do not change whether or not the
                                // mail has attachments.
                                Spacer(modifier = Modifier.size(20.dp))
                            }
                        }

                        // The click only reports the mail through onFavoriteClick. The star icon
                        // changes only when a new data.isFavorite value is passed in.
                        IconButton(
                            onClick = { onFavoriteClick(data.originalMail) },
                            modifier = Modifier
                                .align(Alignment.End)
                                .padding(bottom = MailTheme.dimensions.spacingSm)
                                .size(20.dp),
                            colors = IconButtonDefaults.iconButtonColors(
                                contentColor = MailTheme.colorScheme.primary
                            )
                        ) {
                            Icon(
                                painter = painterResource(id = if (data.isFavorite) R.drawable.star_light else R.drawable.ic_favoris),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }
    )

    // The dialog is composed after the row on every recomposition, and its state comes from
    // data.state. Dismissing it calls cancelGenericDialog, which lets the caller clear that state.
    genericStateDialog(
        genericState = data.state,
        onDismiss = cancelGenericDialog
    )
}

/**
 * Draws a 48dp circle in the pastille colour with white initials, which triggers onClick when
 * tapped. When showPastille is false it draws an empty spacer of the same size, so the layout does
 * not shift.
 */
@Composable
fun PastilleView(
    showPastille: Boolean,
    pastilleData: PastilleData,
    onClick: () -> Unit,
) {
    val pastilleSize = remember { 48.dp }
    if (showPastille) {
        Box(
            modifier = Modifier
                .size(pastilleSize)
                .clip(CircleShape)
                .background(color = Color(pastilleData.color))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = pastilleData.initials,
                color = Color.White,
                style = MailTheme.typography.titleMedium2.copy(
                    fontSize = with(LocalDensity.current) { 24.dp.toSp() },
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
        }
    } else {
        Spacer(
            modifier = Modifier.size(pastilleSize)
        )
    }
}

/**
 * Returns a copy of the style with Bold weight when the condition is true. When it is false, the
 * existing fontWeight is kept, so the copy looks the same as the original.
 */
fun TextStyle.boldenIf(condition: Boolean): TextStyle {
    return withBoldWeight(condition)
}

private fun TextStyle.withBoldWeight(condition: Boolean): TextStyle = copy(
    fontWeight = if(condition) FontWeight.Bold else fontWeight
)

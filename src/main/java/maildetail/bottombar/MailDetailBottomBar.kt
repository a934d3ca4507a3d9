/*
 * Draws the bottom app bar of the mail detail screen: a delete button, then either one edit button
 * in EDIT mode or reply, reply-all and forward buttons, and finally a "more" button that hosts two
 * dropdowns. Each button passes a MailDetailAction to the caller's doAction callback. The only
 * local state is a remembered BottomBarMenu value that selects which dropdown is open. Because
 * that value holds one menu at a time, the actions dropdown and the folders dropdown cannot both
 * be open.
 */
package maildetail.bottombar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.maildetail.ActionsDropdown
import com.welvelia.android.lordatia.app.maildetail.FoldersDropdown
import com.welvelia.android.lordatia.app.maildetail.MailDetailAction
import app.theme.SFRTheme

/**
 * Every button also requires data.enabled, so setting it to false disables the whole bar at once.
 */
@Composable
fun MailDetailBottomBar(
    modifier: Modifier,
    data: BottomBarState,
    doAction: (action: MailDetailAction) -> Unit,
    maxSheetHeight: Dp
) {
    // Which dropdown of the "more" button is currently open
    var sheetState by remember { mutableStateOf<BottomBarMenu>(BottomBarMenu.None) }
    // Theme colors are passed as the container and content colors, so icons and labels use
    // onSurface over the surface color.
    val onSurface = SFRTheme.colorScheme.onSurface
    val surface = SFRTheme.colorScheme.surface
    BottomAppBar(
        actions = {
            MailDetailBottomBarButton(
                iconRes = R.drawable.trash_light,
                labelRes = R.string.btn_delete,
                onClick = { doAction(MailDetailAction.Delete) },
                enabled = data.canDelete && data.enabled
            )
            when (data.composeMode) {
                ComposeMode.EDIT -> {
                    // Each button defaults to weight 1f. The two spacers plus the edit button fill
                    // three equal slots, the same as reply, reply-all and forward, so delete and
                    // more keep their positions in both modes.
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.weight(1f))
                    MailDetailBottomBarButton(
                        iconRes = R.drawable.ic_brouillon,
                        labelRes = R.string.action_edit,
                        onClick = { doAction(MailDetailAction.Edit) },
                        enabled = data.enabled
                    )
                }
                else -> {
                    // The three reply buttons are still shown in other non-EDIT modes but are
                    // disabled. For example, any mode other than EDIT or REPLY shows them greyed
                    // out.
                    val replyEnabled = data.composeMode == ComposeMode.REPLY && data.enabled
                    MailDetailBottomBarButton(
                        iconRes = R.drawable.ic_repondre,
                        labelRes = R.string.action_reply,
                        onClick = { doAction(MailDetailAction.Reply) },
                        enabled = replyEnabled
                    )
                    MailDetailBottomBarButton(
                        iconRes = R.drawable.ic_repondre_a_tous,
                        labelRes = R.string.action_reply_all,
                        onClick = { doAction(MailDetailAction.ReplyAll) },
                        enabled = replyEnabled
                    )
                    MailDetailBottomBarButton(
                        iconRes = R.drawable.ic_transferer,
                        labelRes = R.string.action_forward,
                        onClick = { doAction(MailDetailAction.Forward) },
                        enabled = replyEnabled
                    )
                }
            }

            MailDetailBottomBarButton(
                iconRes = R.drawable.mail_attachment_more_with_stroke,
                labelRes = R.string.action_plus,
                onClick = { sheetState = BottomBarMenu.Actions },
                enabled = data.moreActions.isNotEmpty() && data.enabled
            ) {
                // Tapping "more" sets Actions. Dismissing either dropdown resets the state to
                // None.
                val showActions = sheetState == BottomBarMenu.Actions
                ActionsDropdown(
                    expanded = showActions,
                    availableActions = data.moreActions,
                    onDismissRequest = { sheetState = BottomBarMenu.None },
                    doAction = doAction,
                    showFolders = { sheetState = BottomBarMenu.Folders }
                )
                // This dropdown opens only through showFolders in the actions dropdown, which
                // replaces Actions with Folders. Its height is capped at maxSheetHeight.
                FoldersDropdown(
                    modifier = Modifier.heightIn(max = maxSheetHeight),
                    expanded = sheetState == BottomBarMenu.Folders,
                    folders = data.folders,
                    onSelectFolder = { doAction(MailDetailAction.OnMoveButtonPressed(it)) },
                    onDismissRequest = { sheetState = BottomBarMenu.None },
                )
            }
        },
        modifier = modifier,
        containerColor = surface,
        contentColor = onSurface
    )
}

/**
 * The default modifier gives each button an equal share of the row. A caller that passes its own
 * modifier loses that weight unless the modifier adds it again.
 */
@Composable
fun RowScope.MailDetailBottomBarButton(
    modifier: Modifier = Modifier.weight(1f),
    iconRes: Int,
    labelRes: Int,
    onClick: () -> Unit,
    enabled: Boolean,
    content: @Composable () -> Unit = {}
) {
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description because the Text label below it names the
            // action.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            // The font size grows with screen density. For example, a density of 2.0 gives 2.4 em
            // and a density of 3.0 gives 3.6 em.
            Text(text = stringResource(labelRes), fontSize = LocalDensity.current.run { (this.density * 1.2).em })
        }
        // Extra content, such as the "more" dropdowns, is placed inside the IconButton so it
        // anchors to that button.
        content()
    }
}

/*
 * Builds the mail detail top app bar and its three dropdown menus: reply options, further actions
 * and a folder picker. MailDetailToolbar keeps one remembered MailDetailSideEffect value that
 * records which menu is open. Each menu is expanded only while that value equals its own entry,
 * and it closes by setting the value back to Close, so at most one menu shows at a time. Menu
 * items pass a MailDetailAction to the caller's doAction and then dismiss their menu, except Move,
 * which swaps the actions menu for the folder list. On tablets the actions area stays empty and
 * the navigation slot toggles full screen instead of going back.
 */
package com.welvelia.android.lordatia.app.maildetail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welvelia.android.lordatia.R
import app.maildetail.compose.MailDetailToolbarData
import app.maildetail.compose.MailDetailToolbarSingletons
import app.theme.AppTheme
import mail.model.ActionKind
import mail.model.Folder

/**
 * Always offers exactly three entries: reply, reply all and forward. Each click sends its action
 * first and then requests dismissal, so the caller sees the action before the menu state resets.
 */
@Composable
fun AnswerReplyDropdown(expanded: Boolean, onDismissRequest: () -> Unit, doAction: (MailDetailAction) -> Unit) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        ActionDropdownItem(stringResource(R.string.action_reply), painterResource(R.drawable.ic_repondre)) {
            doAction(MailDetailAction.Reply)
            onDismissRequest()
        }
        ActionDropdownItem(stringResource(R.string.action_reply_all), painterResource(R.drawable.ic_repondre_a_tous)) {
            doAction(MailDetailAction.ReplyAll)
            onDismissRequest()
        }
        ActionDropdownItem(stringResource(R.string.action_forward), painterResource(R.drawable.ic_transferer)) {
            doAction(MailDetailAction.Forward)
            onDismissRequest()
        }
    }
}

/**
 * Builds the menu from availableActions, and only kinds present in the list get an entry. With an
 * empty list the menu opens with no items.
 */
@Composable
fun ActionsDropdown(expanded: Boolean, availableActions: List<ActionKind>, onDismissRequest: () -> Unit, doAction: (MailDetailAction) -> Unit, showFolders: () -> Unit) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
    ) {
        // Unlike the other entries, Move neither sends an action nor dismisses. It only calls
        // showFolders, and the caller uses that call to switch the open menu to the folder list.
        // The chevron marks it as leading to a submenu.
        if (ActionKind.MOVE in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_move),
                painterResource(R.drawable.folder_light),
                MailDetailToolbarSingletons.chevronIcon,
                showFolders
            )
        }
        // DELETE and MOVE_TO_TRASH both map to one Delete entry. If both kinds are present, the
        // entry still appears once and sends MailDetailAction.Delete.
        if (ActionKind.DELETE in availableActions || ActionKind.MOVE_TO_TRASH in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_delete),
                icon = painterResource(R.drawable.trash_light)
            ) {
                doAction(MailDetailAction.Delete)
                onDismissRequest()
            }
        }
        if (ActionKind.RESTORE in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_restore),
                icon = painterResource(R.drawable.ic_restore_from_trash)
            ) {
                doAction(MailDetailAction.Restore)
                onDismissRequest()
            }
        }
        // The read and unread entries are checked independently, so both appear if the list holds
        // both kinds.
        if (ActionKind.MARK_UNREAD in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_mark_unread),
                icon = painterResource(R.drawable.ic_non_lu)
            ) {
                doAction(MailDetailAction.MarkUnread)
                onDismissRequest()
            }
        }
        if (ActionKind.MARK_READ in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_mark_read),
                icon = painterResource(R.drawable.ic_lus)
            ) {
                doAction(MailDetailAction.MarkRead)
                onDismissRequest()
            }
        }
        if (ActionKind.SPAM in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_mark_spam),
                icon = painterResource(R.drawable.undesirable_light)
            ) {
                doAction(MailDetailAction.Spam)
                onDismissRequest()
            }
        }
        if (ActionKind.HAM in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_mark_ham),
                icon = painterResource(R.drawable.ic_mail_ham)
            ) {
                doAction(MailDetailAction.Ham)
                onDismissRequest()
            }
        }
        // Unsubscribe uses the same drawable as the spam entry but sends its own action.
        if (ActionKind.UNSUBSCRIBE in availableActions) {
            ActionDropdownItem(
                stringResource(R.string.action_unsubscribe),
                icon = painterResource(R.drawable.undesirable_light)
            ) {
                doAction(MailDetailAction.Unsubscribe)
                onDismissRequest()
            }
        }
    }
}

/**
 * Shared row used by every menu in this file. When icon is null, leadingIcon is passed as null
 * rather than an empty slot, so folder rows have no leading icon. Leading icons are fixed at 24dp
 * and have no content description.
 */
@Composable
fun ActionDropdownItem(text: String, icon: Painter?, trailingIcon: (@Composable () -> Unit)? = null, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(text) },
        onClick = onClick,
        leadingIcon = icon?.let { { Icon(painter = icon, contentDescription = null, modifier = Modifier.size(24.dp)) } },
        trailingIcon = trailingIcon
    )
}

/**
 * Lists one row per folder, in list order, labelled by resolving labelSpec to a string. Selecting
 * a row reports the folder and then dismisses the menu. An empty list yields an empty menu.
 */
@Composable
fun FoldersDropdown(modifier: Modifier = Modifier, expanded: Boolean, folders: List<Folder>, onSelectFolder: (Folder) -> Unit, onDismissRequest: () -> Unit) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier
    ) {
        folders.forEach {
            ActionDropdownItem(
                text = it.labelSpec.asString(),
                icon = null,
            ) {
                onSelectFolder(it)
                onDismissRequest()
            }
        }

    }
}

/**
 * The reply, actions and folders menus are built only when not in tablet mode. Which of them is
 * open is driven entirely by expandMenu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MailDetailToolbar(data: MailDetailToolbarData, doAction: (MailDetailAction) -> Unit) {
    // Tracks which of the toolbar's dropdown menus is open
    var expandMenu by remember {
        // Close is the "nothing open" value. Dismiss opens the reply menu, Retry opens the actions
        // menu and Refresh opens the folders menu. Because remember keeps this value across
        // recompositions, a menu stays open until one of the handlers below resets it.
        mutableStateOf<MailDetailSideEffect>(MailDetailSideEffect.Close)
    }
    val topAppBarColors = TopAppBarDefaults.mediumTopAppBarColors(
        containerColor = AppTheme.colorScheme.surface,
        navigationIconContentColor = AppTheme.colorScheme.onSurface,
        titleContentColor = AppTheme.colorScheme.onSurface,
        actionIconContentColor = AppTheme.colorScheme.onSurface
    )
    TopAppBar(
        title = {
            AnimatedVisibility(visible = data.titleIsShown, enter = fadeIn(), exit = fadeOut()) {
                Text(
                    text = data.title.asString(),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        },
        navigationIcon = {
            if (data.isInTabletMode) {
                // In tablet mode this button toggles full screen. Its icon reflects the current
                // isFullScreen flag, and it is disabled together with the other actions.
                IconButton(onClick = { doAction(MailDetailAction.FullScreen) }, enabled = data.actionsAreEnabled) {
                    Icon(
                        painter = painterResource(
                            if (data.isFullScreen) R.drawable.ic_close_full_screen else R.drawable.ic_full_screen
                        ), null
                    )
                }
            } else {
                // The phone Back button is never disabled, so the user can leave even while
                // actions are disabled.
                IconButton(onClick = { doAction(MailDetailAction.Back) }, content = MailDetailToolbarSingletons.backIcon)
            }
        },
        actions = {
            if (!data.isInTabletMode) {
                // Edit gets its own toolbar button rather than a menu entry, and only when EDIT is
                // available.
                if (data.availableActions.contains(ActionKind.EDIT)) {
                    IconButton(onClick = { doAction(MailDetailAction.Edit) }, enabled = data.actionsAreEnabled, content = MailDetailToolbarSingletons.draftIcon)
                }
                if (data.availableActions.contains(ActionKind.REPLY)) {
                    // The reply button only opens the reply menu by setting Dismiss. The actual
                    // reply action is sent from inside AnswerReplyDropdown.
                    IconButton(onClick = { expandMenu = MailDetailSideEffect.Dismiss }, enabled = data.actionsAreEnabled, content = MailDetailToolbarSingletons.replyAllIcon)
                    AnswerReplyDropdown(
                        expanded = (expandMenu == MailDetailSideEffect.Dismiss),
                        onDismissRequest = { expandMenu = MailDetailSideEffect.Close },
                        doAction = doAction
                    )
                }
                // The overflow button is shown on phones regardless of availableActions, so its
                // menu can be empty.
                IconButton(onClick = { expandMenu = MailDetailSideEffect.Retry }, enabled = data.actionsAreEnabled, content = MailDetailToolbarSingletons.moreIcon)
                // The trailing lambda is the showFolders callback. Setting Refresh closes this
                // menu, since it expects Retry, and opens FoldersDropdown in the same step.
                ActionsDropdown(
                    expanded = (expandMenu == MailDetailSideEffect.Retry),
                    availableActions = data.availableActions,
                    onDismissRequest = { expandMenu = MailDetailSideEffect.Close },
                    doAction = doAction
                ) { expandMenu = MailDetailSideEffect.Refresh }
                // Choosing a folder sends OnMoveButtonPressed with that folder. FoldersDropdown
                // then resets the state to Close, which ends the Move flow with no menu open.
                FoldersDropdown(
                    expanded = (expandMenu == MailDetailSideEffect.Refresh),
                    folders = data.folders,
                    onSelectFolder = { folder -> doAction(MailDetailAction.OnMoveButtonPressed(folder)) },
                    onDismissRequest = { expandMenu = MailDetailSideEffect.Close },
                )
            }
        },
        colors = topAppBarColors
    )
}

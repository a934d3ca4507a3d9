package app.maildetail.compose

import app.mail.UiText
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import mail.model.ActionKind
import mail.model.Folder

/**
 * Data used by the Toolbar
 */
data class MailDetailToolbarData(
    val title: UiText = UiText.empty(),
    val titleIsShown: Boolean = false,
    val isInTabletMode: Boolean = false,
    val isFullScreen: Boolean = false,
    val folderName: UiText? = UiText.empty(),
    val folders: ImmutableList<Folder> = emptyList<Folder>().toImmutableList(),
    val actionsAreEnabled: Boolean = true,
    val availableActions: ImmutableList<ActionKind> = emptyList<ActionKind>().toImmutableList(),
)

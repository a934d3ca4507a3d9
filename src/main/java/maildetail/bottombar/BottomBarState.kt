package maildetail.bottombar

import mail.model.ActionKind
import mail.model.Folder

/** Which compose buttons the detail bottom bar offers for the shown mail. */
enum class ComposeMode { NONE, REPLY, EDIT }

/** Which dropdown of the bottom bar's "more" button is open. */
enum class BottomBarMenu { None, Actions, Folders }

/** State of the detail bottom bar (two-pane mode). */
data class BottomBarState(
    val isVisible: Boolean = false,
    val enabled: Boolean = true,
    val composeMode: ComposeMode = ComposeMode.NONE,
    val canDelete: Boolean = false,
    val folders: List<Folder> = emptyList(),
    val moreActions: List<ActionKind> = emptyList(),
)

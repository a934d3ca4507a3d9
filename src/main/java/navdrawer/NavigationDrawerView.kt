/*
 * Builds the navigation drawer with Jetpack Compose: a top bar, a scrolling list of mailboxes,
 * system folders and user folders, and a bottom row of contact, settings and help buttons. The
 * drawer entry point collects its state from NavigationDrawerViewModel and hands it down as view
 * data. The rows only render that data and report taps through callbacks, and they forward
 * navigation or error arguments only when the view data holds them. Shared row, icon and title
 * composables take their sizes and paddings from AppTheme.dimensions, so every entry lines up the
 * same way.
 */
package navdrawer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R
import app.theme.AppTheme
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * A tap on the row reaches the lambda only when navArgs is set, and the lambda ignores those args.
 * The error button is drawn only when haveError is true. Both paths call errorCallback only if
 * navErrorArgs is non-null.
 */
@Composable
fun NavigationDrawerItem(
        account: NavMailboxViewData,
        errorCallback: (NavMailboxErrorArgs) -> Unit
) {
    // Forwards the mailbox error, if there is one, to the error callback
    NavMailboxView(
            viewData = account,
            onClickMailbox = { account.navErrorArgs?.let(errorCallback) },
            onClickMailboxError = errorCallback,
            surfacePaddingValues = PaddingValues()
    )
}

/**
 * This overload takes a flat folder list: an add-mailbox item first, then one row per folder, then
 * an add-folder item. The drawer calls the overload taking NavMailboxesFoldersViewData, which
 * Kotlin selects from the named arguments.
 */
@Composable
fun NavMailboxesFoldersView(
        folders: List<NavFolderViewData>,
        onFolderClick: (NavFolderViewData) -> Unit,
        toggleCreateMailBox: () -> Unit,
        toggleCreateFolder: () -> Unit
) {
    LazyColumn {
        item { AddMailboxItem(toggleCreateMailBox) }

        // No key is given, so rows are identified by their index. Per-row state follows positions
        // rather than folders when the list changes.
        items(folders) { folder ->
            NavFolderView(
                    viewData = folder,
                    onClickFolder = { onFolderClick(folder) }
            )
        }

        item { AddFolderItem(toggleCreateFolder) }
    }
}

/**
 * The add-mailbox button, then the title of the user folders section.
 */
@Composable
fun AddMailboxItem(onClick: () -> Unit) {
    NavAddButton(
            text = stringResource(R.string.nav_button_add_mailbox),
            onClick = onClick
    )
    // The spacer separates the button from the section title. The divider under the title is inset
    // by spacingMd on both sides.
    Spacer(Modifier.height(AppTheme.dimensions.spacingMd))
    NavTitleSection(text = stringResource(R.string.nav_section_user_folders))
    Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingMd))
}

/**
 * Emits only the button. Both list overloads place it after the last user folder.
 */
@Composable
fun AddFolderItem(onClick: () -> Unit) {
    NavAddButton(
            text = stringResource(R.string.nav_button_add_folder),
            onClick = onClick
    )
}

// region Commons
@Composable
fun MailsCountText(
    modifier: Modifier = Modifier,
    count: Int,
) = Text(
    text = count.toString(),
    modifier = modifier,
    fontWeight = FontWeight.Bold
)

/**
 * The base row for every drawer entry. heightIn comes before padding, so the 48 dp minimum covers
 * the whole row including its padding. The caller's modifier comes first, so a clickable passed in
 * also covers the padded area. Content starts at the left and is centred vertically by default.
 */
@Composable
fun NavItemRow(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd
    ),
    content: @Composable RowScope.() -> Unit
) = Row(
    modifier = modifier.heightIn(min = 48.dp)
        .padding(contentPadding),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = verticalAlignment,
    content = content
)
// endregion

// region Navigation buttons
@Composable
fun NavigationIconButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    onClick: () -> Unit,
    color: Color = AppTheme.colorScheme.primary,
    iconSize: Dp = 24.dp,
    paddingValues: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = 0.dp
    ),
) = IconButton(
    onClick = onClick,
    modifier = modifier.padding(paddingValues),
) {
    // The icon is drawn at iconSize inside the button. paddingValues is applied through the
    // modifier, outside the IconButton, so the default horizontal spacingXl spaces neighbouring
    // buttons apart.
    NavIcon(painter = painterResource(icon), color = color, size = iconSize)
}

@Composable
fun NavigationBottomView(
    modifier: Modifier = Modifier,
    onClickContacts: () -> Unit,
    onClickSettings: () -> Unit,
    onClickHelp: () -> Unit,
    iconSize: Dp = 32.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        NavigationIconButton(icon = R.drawable.ic_contacts, onClick = onClickContacts, iconSize = iconSize)
        NavigationIconButton(icon = R.drawable.ic_reglages, onClick = onClickSettings, iconSize = iconSize)
        // The weighted spacer takes all the remaining width. This keeps contacts and settings at
        // the start and pushes help to the far end. Icons here default to 32 dp instead of the 24
        // dp used by NavigationIconButton.
        Spacer(Modifier.weight(1f))
        NavigationIconButton(icon = R.drawable.question_light, onClick = onClickHelp, iconSize = iconSize)
    }
}
// endregion

// region Items
@Composable
internal fun NavAddButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) = NavItemRow(
    modifier = modifier.clickable(onClick = onClick)
        .fillMaxWidth(1f)
) {
    // clickable and fillMaxWidth come before the row padding, so the whole full-width row, padding
    // included, responds to taps. The add icon keeps the default 24 dp size.
    NavIcon(painter = painterResource(R.drawable.ic_add_circle), color = AppTheme.colorScheme.primary)
    Text(
        text = text,
        modifier = Modifier.padding(
            horizontal = AppTheme.dimensions.spacingXl,
            vertical = AppTheme.dimensions.spacingMd
        ),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Start,
    )
}

/**
 * The label and icon come from the caller, not from the view data. A tap does nothing when navArgs
 * is null.
 */
@Composable
fun NavSystemFolderView(
    modifier: Modifier = Modifier,
    displayName: String,
    @DrawableRes icon: Int,
    viewData: NavSystemFolderViewData,
    onClickFolder: (NavMailboxArgs) -> Unit,
    color: Color = AppTheme.colorScheme.primary
) = NavItemRow(
    modifier = modifier.fillMaxWidth().clickable {
        // The lambda runs only when the view data carries navigation args.
        viewData.navArgs?.let(onClickFolder)
    }
) {
    NavIcon(
        modifier = Modifier.size(24.dp),
        painter = painterResource(icon),
        color = color
    )
    Text(
        text = displayName,
        modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl)
            .weight(1f),
    )
    // Here the warning is a plain icon with no click action. In NavMailboxView the same condition
    // shows a button that calls onClickMailboxError.
    if (viewData.haveError) {
        NavIcon(
            modifier = Modifier.padding(
                horizontal = AppTheme.dimensions.spacingXl
            ),
            painter = painterResource(R.drawable.warning_light),
            color = AppTheme.colorScheme.primary
        )
    }
    // Counts of zero or below are hidden, so an empty folder shows no number.
    if (viewData.mailsCount > 0) {
        MailsCountText(
            count = viewData.mailsCount
        )
    }
}

/**
 * clickable comes before padding, so surfacePaddingValues shifts the content but stays inside the
 * touch area. For example, the drawer list passes a spacingSm start inset for each mailbox. A tap
 * is ignored when navArgs is null.
 */
@Composable
fun NavMailboxView(
    modifier: Modifier = Modifier,
    viewData: NavMailboxViewData,
    onClickMailbox: (NavMailboxArgs) -> Unit,
    onClickMailboxError: (NavMailboxErrorArgs) -> Unit,
    surfacePaddingValues: PaddingValues
) = NavItemRow(
    modifier = modifier.fillMaxWidth()
        .clickable {
            viewData.navArgs?.let(onClickMailbox)
        }
        .padding(surfacePaddingValues)
) {
    // Mailbox colour dot
    Surface(
        modifier = Modifier.size(16.dp),
        shape = CircleShape,
        color = viewData.color
    ) {
    }
    // Weight 1f gives the name whatever width remains after the colour dot, the error button and
    // the count. The name is cut to one line with an ellipsis.
    Text(
        text = viewData.displayName.asString(),
        modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl)
            .weight(1f),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
    // The button appears whenever haveError is true, but it calls back only when navErrorArgs is
    // also set.
    if (viewData.haveError) {
        NavErrorButton(
            onClick = { viewData.navErrorArgs?.let(onClickMailboxError) }
        )
    }
    if (viewData.mailsCount > 0) {
        MailsCountText(
            count = viewData.mailsCount
        )
    }
}

@Composable
fun NavFolderView(
    modifier: Modifier = Modifier,
    viewData: NavFolderViewData,
    onClickFolder: (NavMailboxArgs) -> Unit,
    painter: Painter = painterResource(R.drawable.folder_light),
    color: Color = AppTheme.colorScheme.primary
) = NavItemRow(
    modifier = modifier.clickable {
        viewData.navArgs?.let(onClickFolder)
    }.fillMaxWidth()
) {
    // Indents by spacingSm per parenthoodDepth level. Depth 0 adds nothing and depth 2 adds twice
    // spacingSm, so deeper folders sit further to the right.
    NavIcon(
        modifier = Modifier.padding(start = AppTheme.dimensions.spacingSm * viewData.parenthoodDepth),
        painter = painter,
        color = color
    )
    Text(
        text = viewData.displayName.asString(),
        modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl)
            .weight(1f),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
    if (viewData.mailsCount > 0) {
        MailsCountText(
            count = viewData.mailsCount
        )
    }
}

/**
 * The shared icon used by every row. contentDescription defaults to null, which leaves the icon
 * undescribed for accessibility services unless a caller passes one. size is applied after the
 * caller's modifier.
 */
@Composable
fun NavIcon(
    modifier: Modifier = Modifier,
    painter: Painter,
    color: Color,
    contentDescription: String? = null,
    size: Dp = 24.dp
) = Icon(
    painter = painter,
    contentDescription = contentDescription,
    modifier = modifier.size(size),
    tint = color,
)

/**
 * A full-width section heading in the theme's titleSmall2 style, padded like NavItemRow by
 * default.
 */
@Composable
internal fun NavTitleSection(
    modifier: Modifier = Modifier,
    text: String,
    paddingValues: PaddingValues = PaddingValues(
        horizontal = AppTheme.dimensions.spacingXl,
        vertical = AppTheme.dimensions.spacingMd
    ),
) = Text(
    modifier = modifier.fillMaxWidth().padding(paddingValues),
    text = text,
    style = AppTheme.typography.titleSmall2
)

/**
 * A warning icon button tinted with onError, used by NavMailboxView when a mailbox reports an
 * error.
 */
@Composable
private fun NavErrorButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) = NavigationIconButton(
    modifier = modifier,
    icon = R.drawable.warning_light,
    onClick = onClick,
    color = AppTheme.colorScheme.onError,
)
// endregion

// region Navigation drawer
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SFRNavigationView(
    onClickMailboxOrFolder: (NavMailboxArgs) -> Unit,
    onClickMailboxError: (NavMailboxErrorArgs) -> Unit,
    addSFRMailbox: () -> Unit,
    addUserFolder: () -> Unit,
    onClickContacts: () -> Unit,
    onClickSettings: () -> Unit,
    onClickHelp: () -> Unit,
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the drawer
    // state outlives recompositions of this composable.
    val viewModel: NavigationDrawerViewModel = viewModel()
    // collectAsState recomposes the drawer on each uiState emission. The current value is passed
    // to the list as its NavMailboxesFoldersViewData.
    val uiState by viewModel.uiState.collectAsState()
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = AppTheme.colorScheme.surface,
        contentColor = AppTheme.colorScheme.onSurface,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top bar has an empty title slot, so it only adds the bar's height and colour
            // above the first divider.
            TopAppBar(title = {})
            Divider()
            // Weight 1f makes the list fill the height left between the top bar and the bottom
            // row, and only the list scrolls. The bottom buttons therefore stay visible.
            NavMailboxesFoldersView(
                modifier = Modifier.weight(1f),
                viewData = uiState,
                onClickMailboxOrFolder = onClickMailboxOrFolder,
                onClickMailboxError = onClickMailboxError,
                addSFRMailbox = addSFRMailbox,
                addUserFolder = addUserFolder
            )
            Divider()
            NavigationBottomView(
                modifier = Modifier.fillMaxWidth(),
                onClickContacts = onClickContacts,
                onClickSettings = onClickSettings,
                onClickHelp = onClickHelp
            )
        }
    }
}
// endregion

// region Mailboxes and system folders
private fun LazyListScope.mailboxesAndSystemFoldersViewItems(
    viewData: NavMailboxesFoldersViewData,
    onClickFolder: (NavMailboxArgs) -> Unit,
    onClickMailboxError: (NavMailboxErrorArgs) -> Unit
) {
    // When the newsletter folder is enabled, the list shows the combined pertinent folder, each
    // pertinent mailbox and then the newsletters folder. Otherwise it shows the plain inbox row.
    if (viewData.isNewsletterFolderEnabled) {
        // All pertinent mailboxes
        item {
            NavSystemFolderView(
                displayName = stringResource(R.string.nav_folder_all_mailboxes),
                icon = R.drawable.all_boxes_light,
                viewData = viewData.pertinentMailbox,
                onClickFolder = onClickFolder,
            )
        }
        // Pertinent mailboxes list
        items(viewData.pertinentMailboxes) {
            NavMailboxView(
                viewData = it,
                onClickMailbox = onClickFolder,
                onClickMailboxError = onClickMailboxError,
                surfacePaddingValues = PaddingValues(start = AppTheme.dimensions.spacingSm)
            )
        }
        // Newsletters
        item {
            NavSystemFolderView(
                displayName = stringResource(R.string.nav_folder_newsletters),
                icon = R.drawable.promotion_light,
                viewData = viewData.promotions,
                onClickFolder = onClickFolder,
            )
        }
    } else {
        // Inbox
        item {
            NavSystemFolderView(
                displayName = stringResource(R.string.nav_folder_mailbox),
                icon = R.drawable.all_boxes_light,
                viewData = viewData.inbox,
                onClickFolder = onClickFolder,
            )
        }
        // Inbox mailboxes, listed only when there is more than one
        if (viewData.inboxMailboxes.size > 1) {
            // With exactly one mailbox only the inbox row appears. With three mailboxes, the inbox
            // row is followed by three indented mailbox rows.
            items(viewData.inboxMailboxes) {
                NavMailboxView(
                    viewData = it,
                    onClickMailbox = onClickFolder,
                    onClickMailboxError = onClickMailboxError,
                    surfacePaddingValues = PaddingValues(start = AppTheme.dimensions.spacingSm)
                )
            }
        }
    }
    // Drafts
    item {
        // Drafts, sent, spam and trash are emitted inside one lazy item. They are composed and
        // disposed together rather than one entry per folder.
        NavSystemFolderView(
            displayName = stringResource(R.string.nav_folder_drafts),
            icon = R.drawable.ic_brouillon,
            viewData = viewData.drafts,
            onClickFolder = onClickFolder,
        )
        // Sent
        NavSystemFolderView(
            displayName = stringResource(R.string.nav_folder_sent),
            icon = R.drawable.mail_sent_light,
            viewData = viewData.outbox,
            onClickFolder = onClickFolder,
        )
        // Spam
        NavSystemFolderView(
            displayName = stringResource(R.string.nav_folder_spam),
            icon = R.drawable.undesirable_light,
            viewData = viewData.spam,
            onClickFolder = onClickFolder,
        )
        // Trash
        NavSystemFolderView(
            displayName = stringResource(R.string.nav_folder_trash),
            icon = R.drawable.trash_light,
            viewData = viewData.trash,
            onClickFolder = onClickFolder,
        )
    }
    // Outgoing mails folder only if some are stored in it
    if (viewData.outgoing.mailsCount > 0) {
        // With a count of zero no item is added at all. The other folders keep their row and only
        // hide the count.
        item {
            NavSystemFolderView(
                displayName = stringResource(R.string.nav_folder_sending),
                icon = R.drawable.outbox_light,
                viewData = viewData.outgoing,
                onClickFolder = onClickFolder,
            )
        }
    }
}
// endregion

// region Mailboxes and system folders LazyColumn
@Composable
fun NavMailboxesFoldersView(
    modifier: Modifier = Modifier,
    viewData: NavMailboxesFoldersViewData,
    onClickMailboxOrFolder: (NavMailboxArgs) -> Unit,
    onClickMailboxError: (NavMailboxErrorArgs) -> Unit,
    addSFRMailbox: () -> Unit,
    addUserFolder: () -> Unit
) = LazyColumn(modifier) {
    // Sets the full order of the list: mailboxes and system folders, then the add-mailbox button
    // with the user-folders title, then the user folders, and last the add-folder button.
    mailboxesAndSystemFoldersViewItems(viewData, onClickMailboxOrFolder, onClickMailboxError)
    item { AddMailboxItem(addSFRMailbox) }
    // User folders get the default folder icon and an indent taken from their parenthoodDepth.
    items(viewData.userFolders) {
        NavFolderView(
            viewData = it,
            onClickFolder = onClickMailboxOrFolder
        )
    }
    item { AddFolderItem(addUserFolder) }
}
// endregion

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

/**
 * Each drawer row passes its own account's error args; a tap on a mailbox without navErrorArgs
 * calls nothing.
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

@Composable
fun NavMailboxesFoldersView(
        folders: List<NavFolderViewData>,
        onFolderClick: (NavFolderViewData) -> Unit,
        toggleCreateMailBox: () -> Unit,
        toggleCreateFolder: () -> Unit
) {
    // Row order is fixed: add-mailbox block, one row per folder in list order, then add-folder
    // button. An empty list still shows both buttons.
    LazyColumn {
        item { AddMailboxItem(toggleCreateMailBox) }

        // No key is passed, so folder rows are keyed by position and reordering the list reuses
        // rows by index.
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
    Spacer(Modifier.height(AppTheme.dimensions.spacingMedium))
    NavTitleSection(text = stringResource(R.string.nav_section_user_folders))
    Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.paddingMedium))
}

@Composable
fun AddFolderItem(onClick: () -> Unit) {
    NavAddButton(
            text = stringResource(R.string.nav_button_add_folder),
            onClick = onClick
    )
}

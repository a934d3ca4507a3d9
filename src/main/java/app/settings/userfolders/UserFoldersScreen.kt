/*
 * Draws the user-folder settings list from the UserFoldersViewModel state. It shows a state dialog
 * driven by the screen state, a scrolling folder list inside a card that fills the free height,
 * and an add-folder button fixed below the list. Rows and the button only call the seeFolderDetail
 * and createFolder parameters, so the caller handles navigation.
 */
package app.settings.userfolders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.settings.SettingsAddButton
import com.welvelia.android.lordatia.R
import app.theme.SFRTheme
import app.ui.custom.EmptyCard
import app.ui.custom.genericStateDialog

@Composable
fun UserFoldersScreen(
    createFolder: () -> Unit,
    seeFolderDetail: (UserFolderViewData) -> Unit
) {
    val viewModel: UserFoldersViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    val state = uiState.uiState
    // The confirm and dismiss callbacks do nothing, so the dialog depends only on the screen state
    // passed in.
    genericStateDialog(
        genericState = state,
        onConfirm = {},
        onDismiss = {}
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SFRTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // While loading inline, the spacer takes the card's weight so the add button stays at the
        // bottom.
        if (state.isInlineLoading) {
            Spacer(modifier = Modifier.weight(1f))
        } else {
            EmptyCard(
                modifier = Modifier.weight(1f)
            ) {

                LazyColumn {
                    // Index is always below size, so the range check means index >= 1: dividers go
                    // between rows, never above the first.
                    itemsIndexed(uiState.userFolders) { index, userFolder ->
                        if (index in 1..uiState.userFolders.size) {
                            // The start inset grows with folder depth; at depth 2 the divider
                            // begins spacingMd plus 2 × spacingMd from the edge.
                            Divider(
                                modifier = Modifier
                                    .padding(
                                        horizontal = SFRTheme.dimensions.spacingMd,
                                        vertical = 0.dp
                                    )
                                    .padding(
                                        start = SFRTheme.dimensions.spacingMd * userFolder.depth,
                                        top = 0.dp,
                                        end = 0.dp,
                                        bottom = 0.dp
                                    )
                            )
                        }
                        // A click passes this row's view data to the caller.
                        UserFolderView(
                            userFolder = userFolder,
                            showParents = false,
                            onClick = {
                                seeFolderDetail(userFolder)
                            },
                            showChevron = true,
                            indented = true)
                    }
                }
            }
        }

        SettingsAddButton(
            text = stringResource(R.string.nav_button_add_folder),
            onClick = createFolder
        )
    }
}

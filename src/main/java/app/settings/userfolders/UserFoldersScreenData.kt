/*
 * Screen state paired with the folder rows shown on the settings screen.
 */
package app.settings.userfolders

import app.ui.custom.ScreenState

data class UserFoldersScreenData(
    val uiState: ScreenState,
    val userFolders: List<UserFolderViewData>
)

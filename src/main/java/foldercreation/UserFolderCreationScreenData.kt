/*
 * Holds one immutable snapshot of the folder-creation screen: its state, the name field and its
 * error, the chosen parent, picker visibility and the parent choices.
 */
package foldercreation

import app.ui.custom.ScreenState
import app.mail.UiText
import app.settings.userfolders.UserFolderViewData

internal data class UserFolderCreationScreenData(
  val uiState: ScreenState,
  val userFolderTextFieldValue: String,
  val userFolderTextFieldErrorMessage: UiText?,
  val parentFolder: UserFolderViewData?,
  val parentFolderPickerIsShown: Boolean,
  val availableParentUserFolders: List<UserFolderViewData>,
)

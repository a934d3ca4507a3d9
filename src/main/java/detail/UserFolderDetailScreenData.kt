/*
 * Immutable snapshot of the user folder detail screen: its state, the typed folder name, an
 * optional error message and whether the delete confirmation is shown.
 */
package detail

import app.mail.UiText
import app.ui.custom.ScreenState

data class UserFolderDetailScreenData(
  val uiState: ScreenState,
  val userFolderTextFieldValue: String,
  val userFolderTextFieldErrorMessage: UiText?,
  val deleteConfirmationAreShown: Boolean
)

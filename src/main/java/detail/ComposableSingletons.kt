/*
 * Holds reusable composable lambdas for the user folder settings detail: a close icon with no
 * content description, the folder label, the delete and cancel labels, and the delete confirmation
 * text. Each lambda looks up its drawable or string resource only when it runs inside composition.
 */
package detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R

/**
 * Each member is a var holding one lambda that is created when the object initialises, so every
 * caller shares that instance; the two button labels take a RowScope receiver, which fits
 * row-scoped content slots.
 */
internal object ComposableSingletons {
  //region closeIcon
  var closeIcon: @Composable (() -> Unit) = {
    Icon(painterResource(id = R.drawable.dalrera_core_ui_ic_close), contentDescription = null)
  }
  //endregion closeIcon

  //region userFolderLabel
  var userFolderLabel: @Composable (() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_label))
  }
  //endregion userFolderLabel

  //region deleteButtonLabel
  var deleteButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_delete))
  }
  //endregion deleteButtonLabel

  //region cancelButtonLabel
  var cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(id = R.string.btn_cancel))
  }
  //endregion cancelButtonLabel

  //region deleteConfirmationText
  var deleteConfirmationText: @Composable (() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_delete_confirmation))
  }
  //endregion deleteConfirmationText
}

package detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R

/**
 * Each lambda is held once here, so callers reuse the same instance. The icon's null
 * contentDescription leaves it decorative for accessibility, and the RowScope receivers let the
 * delete and cancel labels fill Row-scoped content slots.
 */
internal object ComposableSingletons {
  //region Lambda-1
  var `lambda-1`: @Composable (() -> Unit) = {
    Icon(painterResource(id = R.drawable.dalrera_core_ui_ic_close), contentDescription = null)
  }
  //endregion Lambda-1

  //region Lambda-2
  var `lambda-2`: @Composable (() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_label))
  }
  //endregion Lambda-2

  //region Lambda-3
  var `lambda-3`: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_delete))
  }
  //endregion Lambda-3

  //region Lambda-4
  var `lambda-4`: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(id = R.string.btn_cancel))
  }
  //endregion Lambda-4

  //region Lambda-5
  var `lambda-5`: @Composable (() -> Unit) = {
    Text(stringResource(id = R.string.settings_user_folder_delete_confirmation))
  }
  //endregion Lambda-5
}

/*
 * Holds composable lambdas used by the folder-creation UI: the user-folder label, a close icon
 * with no content description, and a spacer for lazy list items. Because they live in an object,
 * each lambda is created once and reused wherever it is referenced.
 */
package foldercreation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welvelia.android.lordatia.R
import app.theme.AppTheme

internal object ComposableSingletons {
  val userFolderLabel: @Composable () -> Unit = { Text(text = stringResource(R.string.settings_user_folder_label)) }

  val closeIcon: @Composable () -> Unit = { Icon(painter = painterResource(R.drawable.dalrera_core_ui_ic_close), contentDescription = null) }

  /**
   * Sizes come from the theme's dimensions, and vertical padding is zero, so the spacer adds
   * horizontal padding plus a square of spacingSm.
   */
  val spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier
        .padding(horizontal = AppTheme.dimensions.spacingMd, vertical = 0.dp)
        .size(AppTheme.dimensions.spacingSm))
  }
}

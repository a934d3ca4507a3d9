/*
 * Keeps the header's icon lambdas as fixed object fields, so every caller gets the same lambda
 * instance instead of a new one on each composition.
 */
package app.lantatra.header

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

object LantaTraHeaderSingletons {
  /**
   * Both icons pass a null content description, so accessibility services leave them undescribed.
   */
  val closeIconLambda: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.dalrera_core_ui_ic_close),
        contentDescription = null,
        tint = AppTheme.colorScheme.onSurface,
    )
  }
  val contactsIconLambda: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ic_contacts),
      contentDescription = null,
      tint = AppTheme.colorScheme.onSurface,
    )
  }

}

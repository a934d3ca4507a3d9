/*
 * Holds two divider lambdas, each created once with the object, and each drawing a Divider inset
 * horizontally by spacingXl.
 */
package app.ui.custom

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme

@Suppress("ktlint:standard:function-naming")
object SeparatedColumnSingletons {
     val lambda1 = @Composable {
        Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl),
        )
    }
     /**
      * Gives the same output as lambda1 but is a separate instance.
      */
     val lambda2 = @Composable {
        Divider(
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacingXl),
        )
    }
}

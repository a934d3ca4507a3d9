/*
 * Keeps ready-made composable lambdas as properties of a singleton object, so each is built once
 * and every caller shares one instance: a padded loading box, a lazy-list spacer, two error
 * dialogs with a fixed "Error" text, and a loading dialog, all sized and coloured from AppTheme.
 */
package app.ui.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.mail.UiText
import app.theme.AppTheme

@Suppress("ktlint:standard:function-naming")
object GenericStateDialogSingletons {
     val loadingBox = @Composable {
        // Background is applied before padding, so the spacingXl inset lies inside the rounded
        // surface rather than outside it.
        Box(
            modifier = Modifier.background(
                AppTheme.colorScheme.surface,
                AppTheme.shapes.extraLarge,
            ).padding(AppTheme.dimensions.spacingXl),
            contentAlignment = Alignment.TopStart,
        ) {
            loadingView()
        }
    }
     /**
      * Typed as a LazyItemScope extension so it can be passed straight in as a lazy list item's
      * content.
      */
     val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(AppTheme.dimensions.spacingSm))
    }
     /**
      * Differs from errorDialogWithRetry only in canRetry; both callbacks do nothing.
      */
     val errorDialogNoRetry = @Composable {
        errorDialog(
            error = ScreenState.Error(UiText.StringValue("Error"), canRetry = false),
            cancel = { },
            retry = { },
        )
    }
     val errorDialogWithRetry = @Composable {
        errorDialog(
            error = ScreenState.Error(UiText.StringValue("Error"), canRetry = true),
            cancel = { },
            retry = { },
        )
    }
     val loadingDialogContent = @Composable {
        loadingDialog()
    }
}

/*
 * Keeps two replaceable composable slots, title and placeholder, in companion variables; the
 * instance getters read them on each access, so a reassignment is seen through every instance.
 */
package navdrawer

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

class NavDrawerComposables private constructor() {

    val titleComposable: @Composable () -> Unit
        get() = NavDrawerComposables.titleComposable
    val placeholderComposable: @Composable () -> Unit
        get() = NavDrawerComposables.placeholderComposable

    companion object {
        /**
         * Default title shows the app_name string resource in the theme's primary color.
         */
        var titleComposable: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.app_name),
                color = AppTheme.colorScheme.primary
            )
        }

        var placeholderComposable: @Composable () -> Unit = {}

        /**
         * The constructor is private, so this is the only instance.
         */
        val instance = NavDrawerComposables()
    }
}

/*
 * Supplies the add-alias screen's small, stateless composables as objects with a composable invoke
 * operator, so call sites use them like functions, for example AliasIconComposable(). Two draw
 * drawable icons and one draws the alias email suffix text in the theme's grey typography colour.
 */
package app.alias.add

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import app.theme.getGreyTypo
import com.welvelia.android.lordatia.R

internal object AliasIconComposable {
    @Composable
    operator fun invoke() {
        // A null contentDescription makes accessibility services skip this icon as decorative.
        Icon(
            painter = painterResource(id = R.drawable.all_boxes_light),
            contentDescription = null,
        )
    }
}

internal object AddAliasScreenSingletons {
    object PersonIconComposable {
        @Composable
        operator fun invoke() {
            Icon(
                painter = painterResource(id = R.drawable.ic_outline_person_24),
                contentDescription = null,
            )
        }
    }

    object AliasSuffixTextComposable {
        @Composable
        operator fun invoke() {
            // The grey colour comes from an extension on the current AppTheme colour scheme, so it
            // follows the active theme.
            Text(
                text = stringResource(id = R.string.alias_email_suffix),
                color = AppTheme.colorScheme.getGreyTypo()
            )
        }
    }
}

/*
 * Wraps AutoCompletionMenuContent so the auto-completion menu renders inside a column with the
 * theme's onSurface as its content color, and passes every constructor value through unchanged.
 */
package app.lantatra.header

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.theme.AppTheme

class AutoCompleteContent(private val menuData: AutoCompletionMenuData, private val onExpandedChange: (Boolean) -> Unit, private val flags: Int, private val onItemSelected: (AutoCompletionMenuItemData) -> Unit, private val modifier: Modifier) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Through LocalContentColor, text and icons in the menu default to onSurface unless they
        // set their own color.
        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
            AutoCompletionMenuContent(menuData, onExpandedChange, flags, onItemSelected, modifier)
        }
    }
}

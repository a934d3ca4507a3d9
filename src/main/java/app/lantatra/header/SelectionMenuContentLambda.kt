/*
 * Fills a dropdown menu with one item for each entry in viewData.itemsInMenu, puts inset dividers
 * between items, and passes the chosen item's fromAddress to onSelect.
 */
package app.lantatra.header

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import mail.model.FromAddress

@Composable
private fun ColumnScope.SelectionMenuContentLambda(viewData: FromSelectionViewData, onSelect: (FromAddress) -> Unit) =
    this@SelectionMenuContentLambda.run {
        // Item text uses the theme's onSurface as its content color rather than the inherited one.
        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
            viewData.itemsInMenu.forEachIndexed { index, item ->
                if (index > 0) {
                    Divider(
                        modifier = Modifier.padding(horizontal = AppTheme.dimensions.dividerInset)
                    )
                }
                // Each label has its own remembered horizontal scroll state, so a long display
                // name can be scrolled sideways.
                DropdownMenuItem(
                    text = {
                        Text(text = item.displayName.asString(), modifier = Modifier.horizontalScroll(rememberScrollState()))
                    },
                    onClick = { onSelect(item.fromAddress) }
                )
            }
        }
    }

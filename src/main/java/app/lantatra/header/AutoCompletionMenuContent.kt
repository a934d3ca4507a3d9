/*
 * Renders the entries of an auto-completion dropdown as menu items and tells the caller whether
 * the menu is open. The class holds the data and callbacks given at construction and draws the UI
 * when it is invoked as a composable. A click on an item passes that item to onSuggestionSelected.
 * Entering the composition reports true to onExpandedChange, and leaving it reports false.
 */
package app.lantatra.header

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.theme.MailTheme
import com.welvelia.android.lordatia.R
import mail.model.Contact
import mail.model.ContactGroup

@Suppress("LongParameterList")
class AutoCompletionMenuContent(
    private val autoCompletion: AutoCompletionMenuData?,
    private val onExpandedChange: (Boolean) -> Unit,
    private val onSuggestionSelected: (AutoCompletionMenuItemData) -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // If the menu data or its item list is null, no items are drawn, but the effect below
        // still reports the menu as expanded.
        autoCompletion?.items?.forEachIndexed { index, item ->
            if (index > 0) {
                // Dividers go only between items, so three items get two dividers and the first
                // item has none above it.
                Divider(
                    modifier = Modifier
                        .padding(
                            horizontal = MailTheme.dimensions.horizontalPadding,
                        ),
                )
            }
            // The name sits in a horizontally scrollable modifier, so a long name can be scrolled
            // sideways inside its row.
            DropdownMenuItem(
                text = {
                    Text(
                        text = item.formattedName,
                        modifier = Modifier.horizontalScroll(
                            rememberScrollState(),
                        ),
                    )
                },
                onClick = {
                    onSuggestionSelected(item)
                },
                leadingIcon = when (item.sortableContact) {
                    is Contact -> {
                        {
                            // The modifier from the constructor is applied to this icon, not to
                            // the menu item, and the same holds for group entries.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_contacts),
                                contentDescription = null,
                                modifier = modifier,
                                tint = MailTheme.colorScheme.primary,
                            )
                        }
                    }

                    is ContactGroup -> {
                        {
                            Icon(
                                painter = painterResource(id = R.drawable.group_light),
                                contentDescription = null,
                                modifier = modifier,
                                tint = MailTheme.colorScheme.primary,
                            )
                        }
                    }

                    else -> {
                        // Any other sortableContact type, null included, leaves the row without a
                        // leading icon.
                        null
                    }
                },
            )
        }
        // Reports the menu as expanded while this content is in the composition.
        DisposableEffect(Unit) {
            // With the Unit key, true is sent once when the content enters the composition, not on
            // each recomposition.
            onExpandedChange(true)
            // False is sent only when the content leaves the composition.
            onDispose { onExpandedChange(false) }
        }
    }
}

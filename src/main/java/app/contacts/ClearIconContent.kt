/*
 * Renders an icon button that passes an empty string to onSearch when clicked, keeping one click
 * action per callback.
 */
package app.contacts

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun ClearIconContent(onSearch: (String) -> Unit) {
    IconButton(
        onClick =
            remember(onSearch) { SearchClearAction(onSearch) },
        content = AutoCompletionMenuData.clearIcon
    )
}

/*
 * Renders a sticky group header by passing its key as the label.
 */
package app.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.StickyHeaderContent(key: String) {
    HeaderView(label = key)
}

/*
 * Lays out a full-width, top-aligned column of count items, each drawn by an index-based lambda.
 * The chosen SeparatorPlacement decides whether the separator composable goes before, between or
 * after the items. SeparatedColumnItems adapts a list onto this by passing its size and indexing
 * into it.
 */
package app.ui.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun SeparatedColumn(
    modifier: Modifier = Modifier,
    separatorPlacement: SeparatorPlacement = SeparatorPlacement.Middle,
    count: Int,
    separator: @Composable () -> Unit = {
        HorizontalDivider(modifier = Modifier.fillMaxWidth())
    },
    itemContent: @Composable ColumnScope.(index: Int) -> Unit
) = Column(
    modifier = modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // A leading separator needs at least one item, so with count zero or below nothing is drawn,
    // whatever the placement.
    if (count > 0 && (separatorPlacement == SeparatorPlacement.Start || separatorPlacement == SeparatorPlacement.StartMiddle || separatorPlacement == SeparatorPlacement.All)) {
        separator()
    }
    for (index in 0..<count) {
        itemContent(index)
        // The last index is skipped, so three items with Middle give item, separator, item,
        // separator, item: two separators, none at either edge.
        if (index != count - 1) if (separatorPlacement == SeparatorPlacement.Middle || separatorPlacement == SeparatorPlacement.StartMiddle || separatorPlacement == SeparatorPlacement.MiddleEnd || separatorPlacement == SeparatorPlacement.All) {
            separator()
        }
    }
    // The trailing separator also needs count above zero. None matches no branch here or above, so
    // it draws only the items.
    if (count > 0 && (separatorPlacement == SeparatorPlacement.End || separatorPlacement == SeparatorPlacement.MiddleEnd || separatorPlacement == SeparatorPlacement.All)) {
        separator()
    }
}

/**
 * Uses items.size as count and looks up items[index] for each slot, so an empty list renders an
 * empty column with no separators.
 */
@Composable
fun <T> SeparatedColumnItems(
    modifier: Modifier = Modifier,
    separatorPlacement: SeparatorPlacement = SeparatorPlacement.Middle,
    items: List<T>,
    separator: @Composable () -> Unit = {
        HorizontalDivider(modifier = Modifier.fillMaxWidth())
    },
    itemContent: @Composable ColumnScope.(item: T) -> Unit
) = SeparatedColumn(
    modifier = modifier,
    separatorPlacement = separatorPlacement,
    count = items.size,
    separator = separator
) { itemContent(items[it]) }

/*
 * Adapts a Compose LazyListItemInfo to LazyListItemInfo2, forwarding index, offset and size to the
 * wrapped item on every read.
 */
package lazylist

import androidx.compose.foundation.lazy.LazyListItemInfo

internal class LazyListItemWrapper(
    private val lazyListItem: LazyListItemInfo
) : LazyListItemInfo2() {
    override val index: Int
        get() = lazyListItem.index
    override val offset: Int
        get() = lazyListItem.offset
    override val size: Int
        get() = lazyListItem.size
}

package lazylist

object SnapOffsets {

    private val START_OFFSET: (LazyListLayoutInfo, LazyListItemInfo2) -> Int =
        { layout, _ -> layout.viewportStartOffset }

    /**
     * Example: viewport 0..1000 with a 200 px item gives 0 + (1000 - 0 - 200) / 2 = 400. Integer
     * division drops an odd pixel.
     */
    private val CENTER_OFFSET: (LazyListLayoutInfo, LazyListItemInfo2) -> Int =
        { layout, item ->
            layout.viewportStartOffset +
                    (layout.viewportEndOffset - layout.viewportStartOffset - item.size) / 2
        }

    /**
     * The item's end lines up with the viewport end, e.g. viewport end 1000 and a 200 px item give
     * 800.
     */
    private val END_OFFSET: (LazyListLayoutInfo, LazyListItemInfo2) -> Int =
        { layout, item ->
            layout.viewportEndOffset - item.size
        }

    /**
     * offset to put item where start of the lazy list
     */
    val startOffset get() = START_OFFSET

    /**
     * offset to put item in the middle of the lazy list viewport
     */
    val centerOffset get() = CENTER_OFFSET

}

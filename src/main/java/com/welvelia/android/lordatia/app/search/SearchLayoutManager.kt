package com.welvelia.android.lordatia.app.search

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsAdded(recyclerView, positionStart, itemCount)
        // Scroll back to the top when items are inserted at the start while the list is near the top
        if (positionStart == 0 && findFirstVisibleItemPosition() <= itemCount) {
            // For example, inserting 3 items at position 0 while the first visible item is at 3 or
            // less jumps to the top. An empty list reports -1, which also scrolls.
            scrollToPosition(0)
        }
    }
}

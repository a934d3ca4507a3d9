package com.welvelia.android.lordatia.app.inbox

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Smart auto scroll on top, if the user is not lost in content.
 */
internal class ListPaneLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsAdded(recyclerView, positionStart, itemCount)
        // Scrolls to the top only for inserts at position 0 while the first visible row is at most
        // itemCount. For example, 3 added and row 2 visible scrolls.
        if (positionStart == 0 && findFirstVisibleItemPosition() <= itemCount) {
            scrollToPosition(0)
        }
    }
}

// Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout, not served):
// keeps the open/closed state of recycled SwipeRevealLayouts by item id.
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    private val openIds = mutableSetOf<String>()
    private val layouts = mutableMapOf<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    /** With true, opening one layout closes all the others. */
    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    /** Ties the layout to the id and restores that id's open state. */
    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.swipeListener = { layout, opened ->
            if (opened) {
                openIds.add(id)
                if (openOnlyOne) closeOthers(id, layout)
            } else {
                openIds.remove(id)
            }
        }
        if (openIds.contains(id)) swipeLayout.open(false) else swipeLayout.close(false)
    }

    /** Opens the layout of this id; with open-only-one, every other layout closes. */
    fun openLayout(id: String) {
        openIds.add(id)
        layouts[id]?.open(true)
        if (openOnlyOne) closeOthers(id, layouts[id])
    }

    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.close(true)
    }

    private fun closeOthers(id: String, keep: SwipeRevealLayout?) {
        openIds.retainAll(setOf(id))
        layouts.values.filter { it !== keep }.forEach { it.close(true) }
    }
}

/*
 * Orders autocompletion menu items by displayName using compareValues, so a null value sorts
 * before any non-null one.
 */
package app.lantatra

import app.lantatra.header.AutoCompletionMenuItemData

internal class BySortKeyComparator : Comparator<AutoCompletionMenuItemData> {
    override fun compare(
        a: AutoCompletionMenuItemData,
        b: AutoCompletionMenuItemData
    ): Int {
        return compareValues(a.displayName, b.displayName)
    }
}

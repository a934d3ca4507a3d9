/*
 * Abstract mutable set of map entries that routes every contains check through the subclass's
 * containsEntry, which accepts entries of any key and value subtype.
 */
package app.collect

abstract class MapEntrySet<E : MutableMap.MutableEntry<out K, out V>, K, V> : AbstractMutableSet<E>() {

    abstract fun containsEntry(element: MutableMap.MutableEntry<out K,out V>) : Boolean
    abstract override fun remove(element: E) : Boolean

    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }
}

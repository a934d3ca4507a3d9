/*
 * Steps two slots per call through a trie array, returning just each pair's value.
 */
package app.trie

import app.util.assertTrue

internal class ValueIterator<out K, out V> : ArrayIterator<K, V, V>() {

    override fun next(): V {
        assertTrue(hasNextKey())
        moveToIndex(currentIndex + 2)
        return currentArray[currentIndex - 1] as V
    }
}

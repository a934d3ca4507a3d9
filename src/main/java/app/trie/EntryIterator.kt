/*
 * Steps through a trie array of alternating keys and values two slots per call, returning each
 * pair as a MapEntry tied to parentIterator.
 */
package app.trie

import app.util.assertTrue

internal class EntryIterator<out K, out V>(
    private val parentIterator: TrieIterator<K, V>
) : ArrayIterator<K, V, MutableMap.MutableEntry<K, V>>() {

    override fun next(): MutableMap.MutableEntry<K, V> {
        assertTrue(hasNextKey())
        moveToIndex(currentIndex + 2)
        return MapEntry(parentIterator,currentArray[currentIndex- 2] as K , currentArray[currentIndex - 1] as V)
    }
}

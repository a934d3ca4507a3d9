package app.trie

/**
 * Inserts the [key]/[value] pair into this array at the given [index].
 */
internal fun Array<Any?>.insertEntry(index: Int, key: Any, value: Any): Array<Any?> =
    insertEntryAt(index, key, value)

/**
 * Removes the key-value pair at the given [index] from this array.
 */
internal fun Array<Any?>.removeEntry(index: Int): Array<Any?> =
    removeEntryAt(index)

/**
 * Removes the item at the given [index] from this array.
 */
internal fun Array<Any?>.removeNode(index: Int): Array<Any?> =
    removeNodeAt(index)

/**
 * Removes the pair at the [index] and puts the [child] [TrieNode] at [newIndex] - 2 of the returned array.
 */
internal fun Array<Any?>.insertNode(
    index: Int,
    newIndex: Int,
    child: TrieNode<*, *>
) = insertNodeAt(index, newIndex, child)

/**
 * Returns the bucketIndex for the [index] with the shift.
 */
internal fun indexAtShift(index: Int, shift: Int): Int = (index shr shift) and 0x01f

/**
 * Returns a new array two slots longer with the key at keyIndex and the value at keyIndex + 1.
 * Everything from keyIndex on moves right by two, and the receiver is left as it was.
 */
private fun <K, V> Array<Any?>.insertEntryAt(keyIndex: Int, key: K, value: V): Array<Any?> {
    val array = arrayOfNulls<Any>(this.size + 2)
    this.copyInto(array, endIndex = keyIndex)
    this.copyInto(array, keyIndex + 2, keyIndex, this.size)
    array[keyIndex] = key
    array[keyIndex + 1] = value
    return array
}

/**
 * Returns a copy without the pair at keyIndex and keyIndex + 1, so the size drops by two and later
 * slots move left by two.
 */
private fun Array<Any?>.removeEntryAt(keyIndex: Int): Array<Any?> {
    val array = arrayOfNulls<Any>(this.size - 2)
    this.copyInto(array, endIndex = keyIndex)
    this.copyInto(array, keyIndex, keyIndex + 2, this.size)
    return array
}

private fun Array<Any?>.removeNodeAt(nodeIndex: Int): Array<Any?> {
    val array = arrayOfNulls<Any>(this.size - 1)
    this.copyInto(array, endIndex = nodeIndex)
    this.copyInto(array, nodeIndex, nodeIndex + 1, this.size)
    return array
}

/**
 * keyIndex + 2 must not exceed newIndex. Because the pair is removed before newIndex, the child
 * lands two slots earlier. Example: [k0 v0 k1 v1 n0 n1] with keyIndex 0 and newIndex 4 gives [k1
 * v1 child n0 n1].
 */
private fun Array<Any?>.insertNodeAt(
    keyIndex: Int,
    newIndex: Int,
    child: TrieNode<*, *>
): Array<Any?> {
    val index = newIndex - 2
    val array = arrayOfNulls<Any>(this.size - 2 + 1)
    this.copyInto(array, endIndex = keyIndex)
    this.copyInto(array, keyIndex, keyIndex + 2, newIndex)
    array[index] = child
    this.copyInto(array, index + 1, newIndex, this.size)
    return array
}

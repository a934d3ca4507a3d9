/*
 * Map comparison helpers that work entry by entry, plus a hash based on the entry set.
 */
package app.util

object MapUtils {

    // A null value only counts as an entry when the key is actually mapped.
    fun <K, V> containsEntry(map: Map<K, V>, element: Map.Entry<K, V>): Boolean {
        val value = map[element.key]
        // Example: for {a=null}, the entry a=null matches through containsKey; for an empty map it
        // does not.
        return value?.let { it == element.value }
            ?: (element.value == null && map.containsKey(element.key))
    }

    fun <K, V> containsAllEntries(thisMap: Map<K, V>, otherMap: Map<*, *>): Boolean {
        // Maps of different sizes fail with IllegalArgumentException. With equal sizes, the result
        // is true only if every entry of otherMap is found in thisMap.
        require(thisMap.size == otherMap.size)
        if (otherMap.isNotEmpty()) {
            for (entry in otherMap.entries) {
                entry as MutableMap.MutableEntry<K, V>
                if (containsEntry(thisMap, entry)) {
                    continue
                }
                return false
            }
            return true
        }
        return true
    }

    fun <K, V> mapHashCode(map: Map<K, V>): Int {
        // The hash equals the entry set's hash, so maps with equal entries hash alike.
        return map.entries.hashCode()
    }
}

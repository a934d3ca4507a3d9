// Stand-in for the maker's SDK storage (not served): the default key-value storage handed to
// DalreraSdk; kept in memory.
package storage

class DefaultStorage {
    private val values = HashMap<String, String>()

    @Synchronized
    fun get(key: String): String? = values[key]

    @Synchronized
    fun put(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}

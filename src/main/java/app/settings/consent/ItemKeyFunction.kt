package app.settings.consent

// Maps a list position to the value that keyOf gives for the item at that position
class ItemKeyFunction(private val keyOf: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {

    /**
     * Throws IndexOutOfBoundsException when value is outside the indices of items.
     */
    override fun invoke(value: Int): Any? {
        return keyOf(items[value])
    }
}

package channel

/**
 * Definition of the available communication types.
 */
internal enum class MessageChannel {

    SMS,

    EMAIL,

    OTHER;

    companion object {
    }

    /**
     * Get the type name for this Channel
     *
     * @return Channel name from this type.
     */
    internal fun getTypeName(): String {
        // Returns the constant's own name, e.g. "EMAIL" for EMAIL.
        return name
    }
}

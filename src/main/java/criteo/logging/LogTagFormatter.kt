package criteo.logging

/**
 * Responsible for formatting the tags passed to the [android.util.Log] API.
 */
internal object LogTagFormatter {
    /**
     * Prefixes the given tag with "CriteoSdk", so that all tags share a common prefix,
     * and truncates the result to at most 23 characters.
     */
    @JvmStatic
    fun formatTag(tag: String): String {
        // The 9 character prefix leaves room for only the first 14 characters of tag; longer tags
        // are cut.
        return ("CriteoSdk$tag").take(23)
    }
}

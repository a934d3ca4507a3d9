/*
 * Calls the search callback with an empty string each time it is invoked.
 */
package app.contacts

internal class SearchClearAction(private val onSearch: (String) -> Unit) : () -> Unit {
    public override fun invoke() {
        onSearch("")
    }
}

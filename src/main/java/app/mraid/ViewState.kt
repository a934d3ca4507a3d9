/*
 * Display states of a creative, each holding a private lowercase string.
 */
package app.mraid

enum class ViewState(private val stringValue: String) {
    LOADING("loading"),
    DEFAULT("default"),
    EXPANDED("expanded"),
    HIDDEN("hidden");
}

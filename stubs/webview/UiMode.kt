// Stand-in for the maker's web-view helper (not served): the colour scheme a settings web view is shown in.
package webview

enum class UiMode {
    /** Dark pages when the device is in night mode. */
    NIGHT_YES,
}

/*
 * Holds one snapshot of the help screen: two entry lists, the reset-dialog flag and the
 * orientation.
 */
package app.help

data class HelpScreenData(
    val helpItems: List<HelpAction> = emptyList(),
    val aboutItems: List<HelpAction> = emptyList(),
    val isResetDialogShown: Boolean = false,
    val deviceOrientation: Int = 0
)

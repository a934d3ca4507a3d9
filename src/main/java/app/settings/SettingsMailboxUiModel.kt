/*
 * One mailbox entry for settings, with an error flag that defaults to false.
 */
package app.settings

data class SettingsMailboxUiModel(
    val id: Long,
    val email: String,
    val haveError: Boolean = false,
)

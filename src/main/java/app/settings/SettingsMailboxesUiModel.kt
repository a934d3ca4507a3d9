/*
 * Bundles the mailboxes settings state: a ScreenState, a nullable primary account, aliases and
 * telreDor lists, and flags defaulting to false.
 */
package app.settings

import app.ui.custom.ScreenState

data class SettingsMailboxesUiModel(
    val genericState: ScreenState,
    val primaryAccount: SettingsMailboxUiModel?,
    val aliases: List<SettingsMailboxUiModel>,
    val telreDor: List<SettingsMailboxUiModel>,
    val isRefreshing: Boolean = false,
    val isAliasesQuotaExceeded: Boolean = false,
    val isExternalAccountQuotaExceeded: Boolean = false,
)

/*
 * Display data for one folder row: key, label, nesting depth and parent labels.
 */
package app.settings.userfolders

import app.mail.UiText

data class UserFolderViewData(
    val key: String,
    val name: UiText,
    val depth: Int,
    val parentFolderNames: List<UiText>
)

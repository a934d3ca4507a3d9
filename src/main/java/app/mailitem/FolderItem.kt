/*
 * Pairs a folder's functional name with the text shown for it.
 */
package app.mailitem

import androidx.compose.runtime.Immutable
import app.mail.UiText

@Immutable
data class FolderItem(
    val functionalName: String,
    val displayName: UiText,
)

/*
 * Immutable UI entry for a contact group; selectGroup reads its id and name.
 */
package app.contacts

import androidx.compose.runtime.Immutable

@Immutable
data class GroupUiModel(
    override val key: String,
    val id: Long,
    val name: String,
    val isSelected: Boolean
) : ContactKey(key)

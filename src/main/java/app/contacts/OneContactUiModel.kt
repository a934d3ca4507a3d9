/*
 * Immutable UI entry for one contact, a ContactKey like GroupUiModel, carrying its names and email
 * rows.
 */
package app.contacts

import androidx.compose.runtime.Immutable
import mail.model.ContactKind

@Immutable
data class OneContactUiModel(
    override val key: String,
    val id: Long,
    val name: String,
    val firstname: String,
    val availableEmailTypes: List<ContactKind>,
    val emails: List<EmailContactUiModel>
) : ContactKey(key)

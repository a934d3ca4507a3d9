/*
 * Immutable UI row for one contact email address, its kind and selection flag.
 */
package app.contacts

import androidx.compose.runtime.Immutable
import mail.model.ContactKind

@Immutable
data class EmailContactUiModel(val address: String, val emailType: ContactKind, val isSelected: Boolean)

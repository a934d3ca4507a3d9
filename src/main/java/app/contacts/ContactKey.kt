/*
 * Builds list-item UI models for contacts and contact groups, each tagged with a string key made
 * of a type prefix and the model id. Both item builders call contactKey, so a contact and a group
 * with the same id still get different keys. createContactItem picks a display name and a details
 * line, and lists up to four non-blank addresses, carrying over selection state from an earlier
 * list of email models.
 */
package app.contacts

import androidx.compose.runtime.Immutable
import mail.model.Searchable

@Immutable
sealed class ContactKey(open val key: String) {
    companion object Factory {

        /**
         * The prefix keeps the two kinds apart: a contact with id 5 and a group with id 5 yield
         * different keys.
         */
        fun contactKey(contact: Searchable): String = when (contact) {
            is mail.model.Contact -> {
                "OneContact:${contact.id}"
            }
            is mail.model.ContactGroup -> {
                "Group:${contact.id}"
            }
            else -> {
                ""
            }
        }

        fun createGroupItem(group: mail.model.ContactGroup, isSelected: Boolean): GroupUiModel {
            return GroupUiModel(
                contactKey(group),
                group.id,
                group.displayNameOrEmpty,
                isSelected = isSelected
            )
        }

        fun createContactItem(
            contact: mail.model.Contact,
            showAvailableEmails: Boolean,
            emailsSelected: List<EmailContactUiModel> = emptyList()
        ): OneContactUiModel {
            // The name is the first non-blank value among last name, first name, then the four
            // addresses in order. For example, a blank last name and blank first name with email1
            // set gives email1. If every value is blank, the name is null and becomes empty below.
            val name = listOf(contact.lastname, contact.firstname, contact.email1, contact.email2, contact.workEmail1, contact.workEmail2).firstOrNull { !it.isNullOrBlank() }
            // The first name is shown as details only when a last name exists, because otherwise
            // the first name, if non-blank, is already the name.
            val details = if (!contact.lastname.isNullOrBlank()) contact.firstname ?: "" else ""
            // Categories are read only when the caller asks for available emails, so they are left
            // empty otherwise.
            val availableEmails = if (showAvailableEmails) {
                contact.getCategories()
            } else {
                emptyList()
            }
            // Addresses are added in a fixed order: email1, email2, workEmail1, workEmail2. Null
            // or blank ones are skipped. The first two are typed personal and the work ones
            // professional.
            val emails = mutableListOf<EmailContactUiModel>().apply {
                // An address is selected only if emailsSelected holds a selected entry with the
                // same address. With the default empty list, nothing is selected. Repeated
                // addresses each get their own entry.
                contact.email1?.takeIf { it.isNotBlank() }?.let {
                    add(
                        EmailContactUiModel(
                            address = it,
                            emailType = mail.model.ContactKind.PERSONAL,
                            isSelected = emailsSelected.any { email -> email.address == it && email.isSelected }
                        )
                    )
                }
                contact.email2?.takeIf { it.isNotBlank() }?.let {
                    add(
                        EmailContactUiModel(
                            address = it,
                            emailType = mail.model.ContactKind.PERSONAL,
                            isSelected = emailsSelected.any { email -> email.address == it && email.isSelected }
                        )
                    )
                }
                contact.workEmail1?.takeIf { it.isNotBlank() }?.let {
                    add(
                        EmailContactUiModel(
                            address = it,
                            emailType = mail.model.ContactKind.PROFESSIONAL,
                            isSelected = emailsSelected.any { email -> email.address == it && email.isSelected }
                        )
                    )
                }
                contact.workEmail2?.takeIf { it.isNotBlank() }?.let {
                    add(
                        EmailContactUiModel(
                            address = it,
                            emailType = mail.model.ContactKind.PROFESSIONAL,
                            isSelected = emailsSelected.any { email -> email.address == it && email.isSelected }
                        )
                    )
                }
            }.toList()
            return OneContactUiModel(
                contactKey(contact),
                contact.id,
                name.orEmpty(),
                details,
                availableEmails,
                emails
            )
        }
    }
}

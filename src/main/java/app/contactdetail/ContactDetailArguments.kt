/*
 * Immutable arguments for the contact detail screen, with every field nullable.
 */
package app.contactdetail

import androidx.compose.runtime.Immutable
import mail.model.ContactSource

@Immutable
data class ContactDetailArguments(val contactId: Long?,
                                  val contactSource: ContactSource?,
                                  val contactPair: Pair<String, String>?)

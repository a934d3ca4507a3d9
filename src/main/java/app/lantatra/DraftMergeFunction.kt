/*
 * Returns a copy of the draft whose sender and recipients are swapped for matching known entries,
 * or null when there is no draft.
 */
package app.lantatra

import mail.model.FromAddress
import mail.model.Mail
import mail.model.SimpleContact

suspend fun DraftMergeFunction(draft: Mail?, flowMap: Map<String, SimpleContact>, contacts: List<FromAddress>): Mail? {
    return if (draft == null) null else {
        draft.copy(
            from = draft.from?.map {
                // Sender matching ignores case on both sides. A sender with a null email never
                // matches, and any sender without a match is kept as it is.
                contacts.firstOrNull { contact ->
                    contact.email.lowercase() == it.email?.lowercase()
                }?.toRecipient() ?: it
            },
            tos = draft.tos?.map { recipient ->
                flowMap[recipient.email] ?: recipient
            },
            ccs = draft.ccs?.map { recipient ->
                flowMap[recipient.email] ?: recipient
            },
            bccs = draft.bccs?.map { recipient ->
                flowMap[recipient.email] ?: recipient
            },

            )
    }
}

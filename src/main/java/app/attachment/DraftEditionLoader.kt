/*
 * Looks up a stored mail by key and, when one is found, saves a copy marked as being edited.
 */
package app.attachment

import mail.model.DraftState

internal class DraftEditionLoader(
    private val mailKey: Long,
    private val service: MailDataServiceImpl
) {
    suspend fun load() {
        val oldMail = MailDataServiceImpl.getMailRepositoryOf(service).findMailByKey(mailKey)
        // A key with no stored mail leaves the repository untouched.
        oldMail?.let {
            val mail = oldMail.copy(draftState = DraftState.EDITING)
            MailDataServiceImpl.getMailRepositoryOf(service).updateMail(mail)
        }
    }

}

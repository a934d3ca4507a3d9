package app.attachment

import app.database.entity.MailEntity

/**
 * Returns a copy with flagged set to value. The input is left unchanged.
 */
private class MailFlagUpdater(private val value: Boolean) : (MailEntity) -> MailEntity {
    override fun invoke(mail: MailEntity) = mail.copy(flagged = value)
}

/*
 * Fetches the error record for a mail id from the search repository; the result may be null.
 */
package app.attachment

import mail.model.MailError

internal suspend fun MailDataServiceImpl.getMailErrorByIdAsync(mailId: Long): MailError? {
        return getSearchRepository().getMailError(mailId)
    }

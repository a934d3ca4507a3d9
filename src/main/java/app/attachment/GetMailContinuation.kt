/*
 * Loads one mail's summary from the mail repository, matching both id and folder name.
 */
package app.attachment

import mail.model.Mail

internal suspend fun MailDataServiceImpl.getMailAsync(mailId: Long, folderName: String): Mail {
        return getMailRepository().findMailSummaryByIdAndFolder(mailId, folderName)
    }

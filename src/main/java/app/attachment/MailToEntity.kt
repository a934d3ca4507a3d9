package app.attachment

import app.database.entity.MailEntity
import mail.model.Mail

/**
 * The stored row of a mail: every column the mail carries; the columns it does not carry
 * (size, search highlight, body retrieval date) keep their defaults.
 */
internal fun Mail.toMailEntity(): MailEntity = MailEntity(
    mailPkId = mailPkId,
    id = id,
    originalFolder = originalFolder,
    subject = subject,
    from = from,
    tos = tos,
    ccs = ccs,
    bccs = bccs,
    date = date,
    flagged = flagged,
    replied = replied,
    forwarded = forwarded,
    messageHeader = messageHeader,
    message = message,
    unread = unread,
    hasAttachment = hasAttachment,
    polledEmail = polledEmail,
    isNewsletter = isNewsletter,
    unsubscribeNewsletterOk = unsubscribeNewsletterOk,
    hideUnsubscribeAction = hideUnsubscribeAction,
    bodyConsultationDate = bodyConsultationDate,
    state = state,
    refreshState = refreshState,
    showImages = showImages
)

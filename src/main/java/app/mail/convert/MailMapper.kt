/*
 * Converts mail and attachment DTOs from the web service into database entities, merging in local
 * state from an existing entity when one is given. toMail builds a fully loaded mail from a DTO
 * carrying the message body. toMailFromHeader builds a header-only mail and keeps body fields from
 * the original. toAttachments matches incoming attachments to stored ones so local paths, dates
 * and pending actions survive a refresh. Every builder carries over the original's primary key, or
 * 0 when there is none.
 */
package app.mail.convert

import com.welvelia.android.lordatia.ws.mails.AttachmentDTO
import com.welvelia.android.lordatia.ws.mails.MailDTO
import com.welvelia.android.lordatia.ws.mails.MailHeaderDTO
import app.database.entity.AttachmentEntity
import app.database.entity.MailEntity
import app.mail.EmailValidator
import app.mail.IsoDateFormats
import app.mail.toPreviewText
import mail.model.DraftState
import mail.model.ListState
import mail.model.PendingAction

/**
 * Server fields come from the DTO, while the primary key, local path, retrieval and consultation
 * dates and pending action come from originalAttachment, or from defaults when it is null.
 */
fun AttachmentDTO.toAttachment(refMailId: Long, originalAttachment: AttachmentEntity?): AttachmentEntity {
    return AttachmentEntity(
        // Retrieve attachment primary key if exists from original attachment
        id = originalAttachment?.id ?: 0,
        attachmentLink = this.attachmentLink,
        attachmentName = this.attachmentName,
        attachmentSize = this.attachmentSize ?: 0,
        mimeType = this.mimeType,
        rank = try {
            // Any exception from the conversion leaves rank null instead of failing the whole
            // attachment.
            this.rank?.toInt()
        } catch (_: Exception) {
            null
        },
        refMailId = refMailId,
        localPath = originalAttachment?.localPath,
        retrievalDate = originalAttachment?.retrievalDate ?: 0,
        consultationDate = originalAttachment?.consultationDate ?: 0,
        pendingAction = originalAttachment?.pendingAction ?: PendingAction.NONE
    )
}

/**
 * Marks the result FULL and, when there is no original, stamps both body dates with the current
 * time.
 */
fun MailDTO.toMail(originalMail: MailEntity?): MailEntity {
    val mailHeaderDTO = header
    // A null message gives a null preview unless a non-empty stored one exists, and is then stored
    // as an empty string.
    val message = this.message

    // Stored preview if any, else the first 200 characters of the message text
    val headerMessagePreview = originalMail?.messageHeader?.takeIf { it.isNotEmpty() }
        ?: message?.let { msg -> msg.toPreviewText().let { it.substring(0, if (it.length < 200) it.length else 200) } }

    // A missing date is replaced by a fixed fallback string before parsing; a parse exception or a
    // null result yields 0L.
    val date = try {
        IsoDateFormats.isoFormat.parse(mailHeaderDTO.date ?: "0000-01-01T00:00:00")?.time ?: 0L
    } catch (_: Exception) {
        0L
    }

    // Mails in the SF_DRAFT folder are always stored as read, and the other booleans default to
    // false when the server omits them.
    return MailEntity(
        mailPkId = originalMail?.mailPkId ?: 0,
        id = mailHeaderDTO.id.msgId,
        originalFolder = mailHeaderDTO.id.folder,

        // Metadata
        subject = mailHeaderDTO.subject,
        from = mailHeaderDTO.fromList?.asListOfAddress(),
        tos = mailHeaderDTO.toList?.asListOfAddress(),
        ccs = mailHeaderDTO.ccList?.asListOfAddress(),
        bccs = mailHeaderDTO.cciList?.asListOfAddress(),
        date = date,
        flagged = mailHeaderDTO.flagged ?: false,
        replied = mailHeaderDTO.replied ?: false,
        forwarded = mailHeaderDTO.forwarded ?: false,

        messageHeader = headerMessagePreview,
        searchHighlight = originalMail?.searchHighlight,
        message = message ?: "",

        // Infos
        unread = if (mailHeaderDTO.id.folder == "SF_DRAFT") false else (mailHeaderDTO.unread
            ?: false),
        size = mailHeaderDTO.size ?: 0,
        hasAttachment = mailHeaderDTO.hasAttachment ?: false,
        polledEmail = originalMail?.polledEmail ?: "#IMBPE#",
        isNewsletter = mailHeaderDTO.isNewsletter ?: false,
        unsubscribeNewsletterOk = mailHeaderDTO.unsubscribeNewsletterOk ?: false,
        hideUnsubscribeAction = originalMail?.hideUnsubscribeAction ?: false,
        bodyRetrievalDate = originalMail?.bodyRetrievalDate ?: System.currentTimeMillis(),
        bodyConsultationDate = originalMail?.bodyConsultationDate ?: System.currentTimeMillis(),
        refreshState = ListState.FULL,
        showImages = originalMail?.showImages ?: false
    )
}

/**
 * Incoming attachments are processed in rank order, and each takes the first remaining stored
 * attachment with the same name and an equal, non-null size. Stored attachments left unmatched are
 * not returned, and a null attachment list gives an empty list.
 */
fun MailDTO.toAttachments(refMailId: Long, originalAttachments: List<AttachmentEntity>): List<AttachmentEntity> {
    // Working copy sorted by rank, so removals never touch the caller's list.
    val attachments = mutableListOf<AttachmentEntity>().apply {
        addAll(originalAttachments.sortedBy { it.rank })
    }
    // Return existing local attachments or returned attachments if no local attachment yet
    return this.attachment?.sortedBy { it.rank }?.map { attachment ->
        val originalAttachment = attachments.firstOrNull {
            attachment.attachmentName == it.attachmentName
                    && attachment.attachmentSize != null
                    && attachment.attachmentSize == it.attachmentSize
        }
        // Removing the match stops a second incoming attachment from claiming it, e.g. two
        // incoming "a.pdf" of size 10 pair one to one with two stored ones.
        originalAttachment?.let {
            attachments.remove(it)
        }
        attachment.toAttachment(refMailId, originalAttachment)
    } ?: emptyList()
}

/**
 * Body fields (message, preview, body dates) come only from originalMail and stay null without
 * one, and refreshState keeps the original's value or starts as HEADER.
 */
fun MailHeaderDTO.toMailFromHeader(originalMail: MailEntity? = null, keywordForHighlights: String? = null): MailEntity? {
    val mailHeaderDTO = this
    @Suppress("UNUSED_VARIABLE") val msgId = mailHeaderDTO.id.msgId
    // requireNotNull throws IllegalArgumentException on a null folder, so such a header fails the
    // conversion.
    val folder = requireNotNull(mailHeaderDTO.id.folder) // Should not be null

    // With a null originalMail every comparison is false, so a new entity is built.
    if (originalMail?.state == DraftState.EDITING || originalMail?.state == DraftState.TO_SAVE
        || originalMail?.state == DraftState.TO_SEND || originalMail?.state == DraftState.SENDING
        || originalMail?.state == DraftState.FAIL_SEND) {
        // Local drafts being edited or sent are kept as they are
        return originalMail
    }

    val date = try {
        IsoDateFormats.isoFormat.parse(mailHeaderDTO.date ?: "0000-01-01T00:00:00")?.time ?: 0L
    } catch (_: Exception) {
        0L
    }

    // searchHighlight appends " #;# keyword" to any existing value, e.g. "x" with keyword "foo"
    // gives "x #;# foo", and no original gives " #;# foo". polledEmail is the header's value only
    // when isPolled is true, else the same placeholder toMail uses.
    return MailEntity(
        mailPkId = originalMail?.mailPkId ?: 0,
        id = mailHeaderDTO.id.msgId,
        originalFolder = folder,

        subject = mailHeaderDTO.subject,
        from = mailHeaderDTO.from?.let { EmailValidator.parseAddresses(it) },
        tos = mailHeaderDTO.to?.let { EmailValidator.parseAddresses(it) },
        ccs = mailHeaderDTO.cc?.let { EmailValidator.parseAddresses(it) },
        bccs = mailHeaderDTO.cci?.let { EmailValidator.parseAddresses(it) },
        date = date,
        flagged = mailHeaderDTO.flagged ?: false,
        replied = mailHeaderDTO.replied ?: false,
        forwarded = mailHeaderDTO.forwarded ?: false,

        messageHeader = originalMail?.messageHeader,
        searchHighlight = (originalMail?.searchHighlight ?: "") + (keywordForHighlights?.let { " #;# $it" }
            ?: ""),
        message = originalMail?.message,

        unread = if (mailHeaderDTO.id.folder == "SF_DRAFT") false else (mailHeaderDTO.unread
            ?: false),
        size = mailHeaderDTO.size ?: 0,
        hasAttachment = mailHeaderDTO.hasAttachment ?: false,
        polledEmail = if (mailHeaderDTO.isPolled == true) mailHeaderDTO.polledEmail else "#IMBPE#",
        isNewsletter = mailHeaderDTO.isNewsletter ?: false,
        unsubscribeNewsletterOk = mailHeaderDTO.unsubscribeNewsletterOk ?: false,
        hideUnsubscribeAction = originalMail?.hideUnsubscribeAction ?: false,
        bodyRetrievalDate = originalMail?.bodyRetrievalDate,
        bodyConsultationDate = originalMail?.bodyConsultationDate,
        refreshState = originalMail?.refreshState ?: ListState.HEADER,
        showImages = originalMail?.showImages ?: false
    )
}

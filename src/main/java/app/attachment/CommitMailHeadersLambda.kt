package app.attachment

import app.mail.DateFormatExtensions
import app.mail.IsoDateFormats
import app.mail.convert.MailMapper
import app.database.entity.MailEntity
import app.database.entity.SessionRevisionEntity
import com.welvelia.android.lordatia.ws.mails.MailHeaderDTO
import com.welvelia.android.lordatia.ws.mails.MailHeaderListResponse
import md.i_2
import java.util.ArrayList

private suspend fun commitMailHeaders(
    headers: List<MailHeaderDTO>,
    service: MailDataServiceImpl,
    folderName: String,
    accountId: String,
    liveRef: Boolean,
    syncTimestamp: Long,
    minimumRevisions: Long,
    headersResponse: MailHeaderListResponse
): i_2 {
    val mailRepository = service.getMailRepositoryOf(service)

    // Retrieve the mail entities
    val collectedExistingEntities = ArrayList<MailEntity>()
    // Headers can span several folders, so existing mails are fetched with one query per folder.
    headers.groupBy { it.id.folder }.forEach { (folder, idList) ->
        val idList = idList.map { it.id.msgId }
        val dbMails = mailRepository.findMailsByIdsInFolder(idList, folder)
        collectedExistingEntities.addAll(dbMails)
    }

    // Insert headers to DB
    headers.map {
        // Mail ids are matched on both message id and folder, since the same message id may exist
        // in more than one folder.
        val currentEntity =
            collectedExistingEntities.firstOrNull { e -> e.id == it.id.msgId && e.originalFolder == it.id.folder }
        // A null readable flag counts as readable; headers without a date are skipped.
        if (it.readable != false && it.date != null) {
            // Ignore MailEntity if null or already existing and unmodified
            MailMapper.toMailFromHeader(it, currentEntity)?.takeIf { mail -> mail != currentEntity }
        } else {
            null
        }
    }.filterNotNull().run {
        if (this.isNotEmpty())
            // Only new or changed mails are upserted, so unchanged rows are not rewritten.
            mailRepository.upsertMails(*this.toTypedArray())
    }

    // Retrieve the mail keys of the providen header
    val folderKeys = ArrayList<Long>()
    // Keys are read after the upsert so newly inserted mails are included.
    headers.groupBy { it.id.folder }.forEach { (dFolder, mails) ->
        val keys = mailRepository.findMailIdsByIdsInFolder(mails.map { it.id.msgId }, dFolder)
        folderKeys.addAll(keys)
    }

    // Update session revisions
    if (folderKeys.isNotEmpty()) {
        // Retrieve stored revisions
        val storedRevisions = mailRepository.findRevisionsByMailIds(folderName, folderKeys);

        // A missing revision is created at syncTimestamp; an existing one only moves forward and
        // is never set back.
        folderKeys.map { pkId ->
            val storedNullableRevision = storedRevisions.firstOrNull { it.mailPkId == pkId }
            // Generate missing revisions and update previous revisions if older
            when (storedNullableRevision) {
                null -> SessionRevisionEntity(
                    mailPkId = pkId,
                    lastFolder = folderName,
                    revisionDate = syncTimestamp
                )

                else -> if (storedNullableRevision.revisionDate < syncTimestamp) storedNullableRevision.copy(
                    revisionDate = syncTimestamp
                ) else null
            }
        }.filterNotNull().run {
            if (this.isNotEmpty()) {
                mailRepository.insertSessionRevisions(this)
            }
        }
    }

    // Update FolderEntity stats
    val folderDao = service.getHeaderDao(service)
    folderDao.getByFunctionalName(folderName)?.let { folder ->
        val newMessageCount = maxOf(folder.messagesCount, (headersResponse.nbMails ?: 0))
        val newUnreadCount = maxOf(folder.unreadMessagesCount, (headersResponse.nbUnreadMessage ?: 0))
        if (folder.messagesCount != newMessageCount || folder.unreadMessagesCount != newUnreadCount) {
            folderDao.update(folder.copy(messagesCount = newMessageCount, unreadMessagesCount = newUnreadCount))
        }
    }

    // Get header date range
    val minDate = headers.map { mail ->
        DateFormatExtensions.parseOrNull(IsoDateFormats.getIsoFormat(), mail.date)?.time
    }.filterNotNull()
    // The last parsed date becomes the range start and the first the end; with no parseable date
    // the range is Long.MAX_VALUE to 0.
    val newRange = i_2(
        minDate.lastOrNull() ?: Long.MAX_VALUE,
        minDate.firstOrNull() ?: 0
    )

    // If a minimum revision count is defined and not reached yet, return from here
    val nbRevisions = mailRepository.countRevisedMails(folderName, accountId, liveRef, syncTimestamp)
    // Zero means no minimum; returning here skips unlinking.
    if (minimumRevisions != 0L && nbRevisions < minimumRevisions) {
        return newRange
    }

    // Retrieve not revised mails inside the range
    val notRevisedMailId = mailRepository.findMailIdsByDateRange(
        folderName,
        accountId,
        liveRef,
        syncTimestamp,
        newRange
    )

    // Mails in the range that were not revised in this sync are unlinked.
    service.injector.authService.unlinkMails(*notRevisedMailId.toLongArray())
    return newRange
}

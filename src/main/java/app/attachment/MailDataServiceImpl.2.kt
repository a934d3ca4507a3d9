package app.attachment

import androidx.room.withTransaction
import app.database.entity.MailEntity
import app.mail.convert.MailMapper
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.ws.mails.MailHeaderListResponse
import kotlinx.coroutines.withContext
import mail.model.ListState
import mail.model.NewsBannerData
import mail.model.PendingAction
import mail.model.SimpleContact
import ws.support.WsResult2

class MailDataServiceImpl : MailDataService {

    private suspend fun fetchMailFromWsJob(
        mail: MailEntity?,
        folder: String,
        mailId: Long,
        pending: Pair<String, Long>
    ) {
        // set REFRESHING refresh state in db
        mail?.let { mailRepository.updateRefreshState(mail.mailPkId, ListState.REFRESHING) }

        withContext(mailStore.backgroundDispatcher()) {
            // get mail data from ws
            when (val result = injector.mailsService.getMail(folder, mailId)) {
                is WsResult2.Success -> {
                    // map mail data into entity
                    result.data().mail?.let { mailResponse ->
                        MailMapper.toMail(
                            data = mailResponse,
                            mailEntity = mail
                        )?.let { mailEntity ->
                            // commit mail data into database
                            mailDatabase.withTransaction {

                                mailRepository.upsertMails(listOf(mailEntity).toTypedArray())
                                // get mail from database
                                val mailPkId = if (mailEntity.mailPkId != 0L) {
                                    0L
                                } else {
                                    // This lookup runs after the upsert inside the same
                                    // transaction, so a newly inserted row is found. If the row is
                                    // still missing, the !! throws and withTransaction rolls back
                                    // the upsert.
                                    mailRepository.findMailSummaryByIdAndFolder(
                                        mailId,
                                        folder
                                    )?.pkId!!
                                }

                                // A nonzero key on the mapped entity means the row already
                                // existed, so attachments stay linked to it. Otherwise they use
                                // the key found after the upsert.
                                val actualMailPkId = if (mailEntity.mailPkId != 0L) {
                                    mailEntity.mailPkId
                                } else {
                                    mailPkId
                                }

                                // With no existing mail there are no old attachments, so nothing
                                // is kept or deleted below and every attachment from the response
                                // is new.
                                val oldAttachmentsWithPendingAction =
                                    mail?.let { oldMailEntity ->
                                        contactDao.getAttachmentsByMailId(
                                            mailPkId = oldMailEntity.mailPkId,
                                        )
                                    } ?: emptyList()

                                // update or add NEW attachments
                                val newAttachments = mailResponse.toAttachments(
                                    mailPkId = actualMailPkId,
                                    oldAttachments = oldAttachmentsWithPendingAction
                                ).toTypedArray()

                                // Old attachments absent from the response are collected for
                                // removal. Those pending ADD are kept because they exist only
                                // locally and have not been sent yet.
                                val unknownAttachmentIds = mutableListOf<Long>()
                                oldAttachmentsWithPendingAction.forEach { oldAttachment ->
                                    newAttachments.find { it.id == oldAttachment.id }
                                        ?.let {
                                            // known attachment
                                        } ?: run {
                                        if (oldAttachment.pendingAction != PendingAction.ADD) {
                                            // delete unknown attachment not pending for being added
                                            unknownAttachmentIds.add(
                                                oldAttachment.id
                                            )
                                        }
                                    }
                                }
                                // New and updated attachments are written before the unknown ones
                                // are removed, all in one transaction.
                                contactDao.upsertAttachments(
                                    *newAttachments
                                )

                                // delete removed attachments
                                injector.authService
                                    .removeAttachments(
                                        unknownAttachmentIds
                                    )
                            }
                        }
                    }
                }
                is WsResult2.Error -> {
                    // fetch failed
                    // update refresh state to HEADER if not FULL
                    mail?.let {
                        mailDatabase.withTransaction {
                            mailRepository.updateRefreshState(
                                mail.mailPkId,
                                if (mail.refreshState != ListState.FULL) ListState.HEADER else ListState.FULL
                            )
                        }
                    }
                }
                is WsResult2.Failure -> {
                    // fetch failed
                    // update refresh state to HEADER if not FULL
                    mail?.let {
                        mailDatabase.withTransaction {
                            mailRepository.updateRefreshState(
                                mail.mailPkId,
                                if (mail.refreshState != ListState.FULL) ListState.HEADER else ListState.FULL
                            )
                        }
                    }
                }
            }
            // This runs after every result branch, so the pending key is cleared whether the fetch
            // succeeded or failed.
            pendingFetchJobs.remove(pending)
        }
    }

    private suspend fun prefetchInboxResult(
        result: WsResult2.Success<MailHeaderListResponse>,
        folderName: String,
        mailboxPkId: Long
    ): Idle {
        val mailHeaderListResponse = result.data()
        val folder = headerDao.getByFunctionalName(folderName)
        commitWsMailHeaders(
            accountId = 0,
            response = mailHeaderListResponse,
            folderFunctionalName = folderName,
            polledEmail = folder?.polledEmail,
            isFetchAll = false,
            mailboxPkId = mailboxPkId
        )

        // The news banner is rebuilt only when this folder was prefetched.
        if (folderName == "VF_newsletter") {
            val newsLetters = mailRepository.findUnreadPromoMails(getLastSeenTimestamp())
            // Senders are collected without duplicates, and mails with no sender are skipped. For
            // example, three unread mails from A, A and B give count 3 and contacts [A, B].
            val contacts = newsLetters.fold(emptyList<SimpleContact>()) { contacts, mail ->
                mail.from?.let { (contacts + it).distinct() } ?: contacts
            }
            newsBannerLiveData.postValue(
                NewsBannerData(count = newsLetters.size, contacts)
            )
        }
        return Idle.instance
    }

}

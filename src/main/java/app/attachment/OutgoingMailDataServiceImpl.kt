/*
 * Backs local draft handling for outgoing mail. Callers use it to create drafts, save them while
 * the user types, attach reply or forward links, add recipients, delete drafts, and move mail
 * between the draft folder and the internal outgoing folder. Every draft write goes through
 * saveMailChanges, which records a revision row and updates the mail row in one transaction on the
 * disk scope. Typing saves pass through the inner DraftSavingHelper, which batches frequent edits
 * with a timer. Folder message counters are adjusted alongside each move between SF_DRAFT and
 * INTERNAL_OUTGOING.
 */
package app.attachment

import androidx.room.withTransaction
import app.database.entity.MailEntity
import app.database.entity.PendingForward
import app.database.entity.RemoteKeyEntity
import app.database.entity.ReplyEntity
import app.database.entity.SessionRevisionEntity
import app.mail.injection.MailInjector
import app.mail.repository.DraftRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.model.DraftState
import mail.model.Mail
import mail.model.PendingAction
import mail.model.RecipientType
import mail.model.SimpleContact
import ws.support.WsResult

/**
 * Manager handling local data support for mail drafting
 */
internal class OutgoingMailDataServiceImpl(injector: MailInjector) :
    BaseAttachmentDataService(injector), DraftRepository {

    companion object {
        private val logger = org.slf4j.LoggerFactory.getLogger(OutgoingMailDataServiceImpl::class.java)
    }

    /**
     * The lazy delegates mean mailDatabase and the injector are not touched until a member is
     * first used.
     */
    private val mailDao by lazy { mailDatabase.mailDao() }
    private val folderDao by lazy { mailDatabase.remoteKeysDao() }
    private val draftStore by lazy { mailDatabase.attachmentDao() }
    private val outbox by lazy { mailDatabase.folderDao() }
    private val accountStore by lazy { injector.mailSyncRunner }
    private val contactsDao by lazy { mailDatabase.mailErrorDao() }
    private val notifier by lazy { injector.actionQueue }

    private val draftSavingHelper = DraftSavingHelper()

    /**
     * serverSync wins over immediately. When serverSync is true, the immediately flag is ignored.
     */
    override suspend fun storeDraft(draft: Mail, serverSync: Boolean, immediately: Boolean) {

        if (serverSync) {
            draftSavingHelper.saveDraftServerSync(draft = draft)
        } else {
            if (immediately) {
                draftSavingHelper.saveDraftImmediately(draft = draft)
            } else {
                draftSavingHelper.scheduleSave(draft = draft)
            }
        }

    }

    /**
     * Reverses sendMail. The stored entity is preferred over the caller's copy, so edits saved
     * since the send are kept. The mail goes back to SF_DRAFT in EDITING state.
     */
    override fun cancelSendMailAndKeepEditing(mail: Mail) = this.scope.launch(mailStore.diskScope) {
        val internalMail = mailDao.findMailEntity(mail.mailPkId) ?: mail
        saveMailChanges(
            mailEntity = internalMail.toMailEntity(),
            originalFolder = "SF_DRAFT",
            state = DraftState.EDITING
        )

        // Mirrors the counter changes in sendMail. The draft count is only restored for a mail
        // with a positive server id, because sendMail only decremented it in that case.
        outbox.decrementMessageCount(functionalName = "INTERNAL_OUTGOING")

        if (mail.id > 0) {
            // Add to Draft if we've pushed this draft already
            outbox.incrementMessagesCount(functionalName = "SF_DRAFT")
        }
    }

    /**
     * Records which mail the draft forwards and copies that mail's attachment rows onto the draft.
     */
    override fun prepareForwarding(draftId: Long, forwardedMail: Mail) = this.scope.launch(mailStore.diskScope) {
        // Store linked email reference
        val pendingForward = PendingForward(
            draftId = draftId,
            forwardedMailId = forwardedMail.id,
            forwardedMailFolder = forwardedMail.originalFolder
        )
        mailDao.insertPendingForwarding(pendingForward)

        // Clone original attachments
        val draftAttachments = draftStore.getAttachmentsByMailId(mailId = forwardedMail.mailPkId).map {
            // Reset primary key and local state, link to the draft
            it.copy(
                id = 0,
                refMailId = draftId,
                localPath = null,
                retrievalDate = null,
                consultationDate = null,
                pendingAction = PendingAction.NONE
            )
        }
        draftStore.upsertAttachments(attachments = draftAttachments.toTypedArray())
    }

    override fun deleteDraft(draft: Mail) = this.scope.launch(mailStore.networkScope) {
        // A positive id means the server knows the draft. In that case the local row is removed
        // only after a successful server delete; on any other result the local draft is left
        // untouched.
        if (draft.id > 0) {
            // Draft already pushed: delete it on the server first
            when (val result =
                injector.mailsService.deleteMails(draft.originalFolder, draft.id.toString(), false)) {
                is WsResult.Success -> {

                    // Deleted on the server: remove the local draft too
                    withContext(mailStore.diskScope) {
                        mailDatabase.withTransaction {
                            mailDao.deleteMail(
                                mail = draft.toMailEntity()
                            )
                        }
                    }
                }
                else -> {}
            }
        } else {
            // Delete data in the local database
            withContext(mailStore.diskScope) {
                mailDatabase.withTransaction {
                    mailDao.deleteMail(
                        mail = draft.toMailEntity()
                    )
                }
            }
        }
    }

    /**
     * Silently does nothing when no mail exists for draftId.
     */
    override suspend fun addContactsToDraft(draftId: Long, contacts: List<SimpleContact>, recipientType: RecipientType) {

        val mailEntity = mailDao.findMailByKey(draftId) ?: return

        val updatedMailEntity = when (recipientType) {
            // distinctBy keeps the first entry for each email, so existing recipients win over new
            // ones. For example, tos [a@x "A"] plus [a@x "B", b@y] gives [a@x "A", b@y].
            RecipientType.TO -> { mailEntity.copy(tos = (mailEntity.tos.orEmpty() + contacts).distinctBy { it.email }) }
            RecipientType.CC -> { mailEntity.copy(ccs = (mailEntity.ccs.orEmpty() + contacts).distinctBy { it.email }) }
            RecipientType.BCC -> { mailEntity.copy(bccs = (mailEntity.bccs.orEmpty() + contacts).distinctBy { it.email }) }
        }

        saveMailChanges(mailEntity = updatedMailEntity)
    }

    override fun prepareReplying(draftId: Long, repliedMail: Mail) = this.scope.launch(mailStore.diskScope) {
        val pendingReply = ReplyEntity(
            draftId = draftId,
            repliedMailId = repliedMail.id,
            repliedMailFolder = repliedMail.originalFolder
        )
        mailDao.insertPendingReplying(pendingReply)
    }

    /**
     * Returns a Deferred holding the stored draft entity.
     */
    override fun createDraftAsync() = this.scope.async(mailStore.diskScope) {
        // A null default address yields a null from list rather than an empty one.
        val labelInfo = injector.accountRepository.getDefaultFromAddressAsync().await()
        val labels = when (labelInfo) {
            null -> null
            else -> listOf(labelInfo)
        }
        val signature = injector.accountRepository.getSignatureAsync().await()
        val draft = MailEntity.createDraft(from = labels, signature = signature)

        // Creates new draft email in the database and links it to the draft folder
        mailDatabase.withTransaction {
            // The insert, the SF_DRAFT link and the re-read share one transaction. If the re-read
            // finds nothing, the thrown exception rolls back both writes.
            val newLocalId = mailDao.insertMail(mail = draft)
            folderDao.upsert(
                *arrayOf(
                    RemoteKeyEntity(
                        folderName = "SF_DRAFT",
                        mailPkId = newLocalId,
                        mailServerIndex = 0L,
                        searchMode = false
                    )
                )
            )

            mailDao.findMailEntity(mailPkId = newLocalId)
                ?: throw IllegalStateException("failed to create draft")
        }

    }

    /**
     * Moves the mail into INTERNAL_OUTGOING with state TO_SEND before the send is handed to the
     * action queue.
     */
    override fun sendMail(mail: Mail, successMethod: () -> Unit) = this.scope.launch(mailStore.diskScope) {
        saveMailChanges(
            mailEntity = mail.toMailEntity(),
            originalFolder = "INTERNAL_OUTGOING",
            state = DraftState.TO_SEND
        )

        // The draft counter is only decremented for a mail with a positive server id, which
        // matches the increment condition in cancelSendMailAndKeepEditing.
        outbox.incrementMessagesCount(functionalName = "INTERNAL_OUTGOING")
        if (mail.id > 0) {
            outbox.decrementMessageCount(functionalName = "SF_DRAFT")
        }

        // The success callback is wrapped and passed on. The trailing lambda asks the queue to run
        // its sync job.
        notifier.processMail(mailPkId = mail.mailPkId, successCallback = { successMethod.invoke() }) {
            notifier.syncActionsJob()
        }

    }

    /**
     * Update Mail Entity and record an edit revision
     */
    private suspend fun saveMailChanges(
        mailEntity: MailEntity,
        originalFolder: String? = null,
        state: DraftState? = null
    ) {
        // A null originalFolder or state keeps the entity's current value. The revision row and
        // the mail update commit together, or not at all.
        withContext(mailStore.diskScope) {
            mailDatabase.withTransaction {


                val ofolder = originalFolder ?: mailEntity.originalFolder

                // Keep review of edition
                mailDao.insertSessionRevisions(
                    items = listOf(
                        SessionRevisionEntity(
                            mailPkId = mailEntity.mailPkId,
                            folderFunctionalName = ofolder,
                            revisionDate = System.currentTimeMillis()
                        )
                    )
                )

                val now = System.currentTimeMillis()
                val consultDate = System.currentTimeMillis()
                val bodyDate = System.currentTimeMillis()
                val state = state ?: mailEntity.state

                mailDao.updateMail(
                    obj = mailEntity.copy(
                        originalFolder = ofolder,
                        date = now,
                        bodyRetrievalDate = bodyDate,
                        bodyConsultationDate = consultDate,
                        state = state
                    )
                )
            }
        }
    }

    /**
     * Holds the batching state for typing saves: the timer job, the latest unsaved draft and when
     * the last save happened. Only the newest scheduled draft is kept.
     */
    inner class DraftSavingHelper {
        private var timerJob : Job? = null

        private var pendingDraft: Mail? = null
        private var lastSavedAt: Long? = null

        /**
         * Each call replaces the pending draft and restarts the timer.
         */
        fun scheduleSave(draft: Mail) {
            pendingDraft = draft
            resetTimer()
        }

        /**
         * Drops any scheduled save before writing, so a stale pending draft cannot overwrite this
         * one later. The call suspends until the write job finishes.
         */
        suspend fun saveDraftImmediately(draft: Mail) {
            cancelPendingSave()
            saveDraftAsync(draft = draft, serverSync = false).join()
        }

        /**
         * Same as saveDraftImmediately but saves in TO_SAVE state, which also triggers the queue
         * retry.
         */
        suspend fun saveDraftServerSync(draft: Mail) {
            cancelPendingSave()
            saveDraftAsync(draft = draft, serverSync = true).join()
        }

        /**
         * Debounces typing. Each call cancels the previous timer, so the trailing save runs only
         * after 2 s without a new call.
         */
        private fun resetTimer() {

            timerJob?.cancel()

            timerJob= scope.launch {

                // The first call starts the clock. Later calls flush at once once more than 5000
                // ms have passed. For example, with edits every second from t=0, the call at t=6 s
                // saves immediately and restarts the clock at 6 s.
                val lastSavedTime = lastSavedAt
                if (lastSavedTime == null) {
                    lastSavedAt = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - lastSavedTime > 5000) {
                    // Editing has gone on for more than 5s since the last save
                    flushPendingDraft()
                }

                // A cancelled timer stops here, so only the last call of a burst reaches the
                // trailing flush.
                delay(2_000)

                // If the edition ends, we want to flush draft anyway
                flushPendingDraft()
                lastSavedAt = null
            }
        }

        /**
         * Saving is fire-and-forget here. The returned job is not awaited, and lastSavedAt is set
         * to the flush time.
         */
        private fun flushPendingDraft() {
            pendingDraft?.let { draft ->
                pendingDraft = null
                lastSavedAt = System.currentTimeMillis()
                saveDraftAsync(draft = draft, serverSync = false)
            } ?: run {
                lastSavedAt = null
            }
        }

        /**
         * Clears all batching state so no timer fires afterward.
         */
        private fun cancelPendingSave() {
            pendingDraft = null
            timerJob?.cancel()
            lastSavedAt = null
        }
    }

    /**
     * Runs on the network scope but writes through saveMailChanges on the disk scope. serverSync
     * selects TO_SAVE plus a retry of failed queued actions; otherwise the draft stays in EDITING.
     */
    private fun saveDraftAsync(draft: Mail, serverSync: Boolean) =
        this.scope.launch(mailStore.networkScope) {
            // Store mail entity and update revision
            val state = if (serverSync) {
                DraftState.TO_SAVE
            } else {
                DraftState.EDITING
            }
            saveMailChanges(
                mailEntity = draft.toMailEntity(),
                state = state
            )

            if (serverSync) {
                // Process Queue for Draft sync
                notifier.retryFailedActions()
            }
        }
}

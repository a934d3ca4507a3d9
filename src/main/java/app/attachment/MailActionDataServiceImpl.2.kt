package app.attachment

import app.database.entity.MailAction
import app.database.entity.MailEntity
import com.welvelia.android.lordatia.model.SendMailError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import mail.model.Mail
import sync.SyncExecutor
import sync.SyncRequest
import ws.support.WsResult2
import ws.support.throwIfFailure

class MailActionDataServiceImpl(
    private val syncExecutor: SyncExecutor
) : MailActionDataService {

    /**
     * Each of these actions returns a copy with one flag changed and all other fields left as they
     * were.
     */
    internal object ClearMailFlagsAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isSeen = false
            )
        }
    }

    internal object ClearMailFlagsMaskAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isDraft = false
            )
        }
    }

    internal object ClearMailFlagsOtherAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isFlagged = false
            )
        }
    }

    internal object SetSeenFlagAction : (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isSeen = true
            )
        }
    }

    internal object SetDraftFlagAction :
        (MailEntity) -> MailEntity {
        override fun invoke(mailEntity: MailEntity): MailEntity {
            return mailEntity.copy(
                isDraft = true
            )
        }
    }

    private fun CoroutineScope.launchMarkAs(
        flag: String,
        action: MailAction,
        markedMailIds: MutableList<Long>,
        success: Ref.BooleanRef
    ): Job = launch {
        val result = services.mailWs.markAs(flag, action.mailId)
        if (result is WsResult2.Success) {
            markedMailIds.add(action.mailId)
        }
        if (result is WsResult2.Failure) {
            services.sendMailError.postValue(SendMailError.SyncFailed)
            success.element = false
        }
        result.throwIfFailure()
    }

    private suspend fun syncDraftList(drafts: List<Mail>): Boolean = coroutineScope {
        // True if at least one draft synced. An empty list skips the wait and returns false.
        val synced = Ref.BooleanRef()
        val channel = Channel<Long>()
        for (mail in drafts) {
            syncExecutor.execute(
                SyncRequest.MailSyncRequest(
                    mail.id,
                    {
                        synced.element = true
                        // The success and failure callbacks are not suspending, so each send runs
                        // in its own child coroutine of this scope. Exactly one send happens per
                        // draft, whatever the outcome.
                        launch { channel.send(mail.id) }
                    },
                    {
                        launch { channel.send(mail.id) }
                    }
                )
            )
        }
        // One answer per draft comes back through the channel, success or not
        repeat(drafts.size) {
            channel.receive()
        }
        synced.element
    }
}

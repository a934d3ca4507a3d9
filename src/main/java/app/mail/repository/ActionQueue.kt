/*
 * Declares the queue of actions on mails. Actions are enqueued singly or as a list, then
 * synchronized, retried, cleared or stopped, and each of these calls returns a Job. Outcomes come
 * back through three streams: operation states, a StateFlow of CancellableState that always holds
 * a current value, and pairs of a mail with its Failure. The suspending members address mails by
 * primary key.
 */
package app.mail.repository

import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.SendMailError

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import mail.model.Action
import mail.model.CancellableState
import mail.model.Mail
import mail.model.MailOperation

/**
 * Repository contract coordinating actions on mails.
 */
interface ActionQueue : Resettable {
    fun observeActionStates(): Flow<MailOperation>

    fun observeActionEvents(): StateFlow<CancellableState>

    fun observeActionResults(): Flow<Pair<Mail, Failure>>

    fun enqueueAction(action: Action): Job

    fun enqueueActions(actionList: List<Action>): Job

    fun retryFailedActions(): Job

    fun clearActions(): Job

    /**
     * fromWorker defaults to false here, but hasPendingActions takes the same flag with no
     * default.
     */
    fun syncActionsJob(fromWorker: Boolean = false): Job

    fun stopActions(): Job

    suspend fun flushMail(mailPkId: Long)

    suspend fun hasPendingActions(fromWorker: Boolean): Boolean

    suspend fun processMail(mailPkId: Long,
                            successCallback: Function1<in Long, Unit>,
                            errorCallback: Function1<in SendMailError, Unit>
    )

    suspend fun archiveMails(mailPkIds: List<Long>)
}

/*
 * Handles a draft sync result: a network error sets the shared hasFailure flag, then the mail's id
 * is reported on the channel.
 */
package app.attachment

import channels.SyncChannel
import com.welvelia.android.lordatia.model.SendMailError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import mail.model.Mail

public class DraftListResultHandler(
    private val hasFailure :Ref.BooleanRef,
    private val service    :MailActionDataServiceImpl,
    private val channel    :SyncChannel<Long>,
    private val mail       :Mail) :(SendMailError)-> Unit
{
    override operator fun invoke(it :SendMailError) = onSyncResult(it)

    fun onSyncResult(it :SendMailError) {
        if (it is SendMailError.NetworkError) {
            hasFailure.element = true
        }
        // This runs for every error type, not only network errors. Launching lets this
        // non-suspending callback send, so the id can arrive after invoke returns.
        service.scope.launch {
            channel.send(mail.id)
        }
    }
}

/*
 * Callback that ignores the Long it receives and, from the service scope, sends the mail's id on
 * the sync channel without waiting for delivery.
 */
package app.attachment

import channels.SyncChannel
import kotlinx.coroutines.launch
import mail.model.Mail

public class DraftSyncLongHandler(
    private val service :MailActionDataServiceImpl,
    private val channel :SyncChannel<Long>,
    private val mail    :Mail) :(Long)-> Unit {

    override operator fun invoke(l: Long) {
        service.scope.launch {
            channel.send(mail.id)
        }
    }
}

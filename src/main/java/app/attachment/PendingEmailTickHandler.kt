/*
 * Tick callback that sends this mail's id to the channel from a coroutine in the service scope,
 * ignoring the tick value.
 */
package app.attachment

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import mail.model.Mail

class PendingEmailTickHandler(
    private val service: MailActionDataServiceImpl,
    private val channel: Channel<Long>,
    private val mail: Mail
) : (Long) -> Unit {

    override fun invoke(tick: Long) {
        service.scope.launch { channel.send(mail.id) }
    }

}

/*
 * Function object that returns the injector's mails service, read afresh on each call.
 */
package app.attachment

import com.welvelia.android.lordatia.ws.mails.MailWsProvider
import app.mail.injection.MailInjector

class MailServiceProvider(
    private val injector: MailInjector
) : () -> MailWsProvider {
    override fun invoke(): MailWsProvider {
        return injector.mailsService
    }
}

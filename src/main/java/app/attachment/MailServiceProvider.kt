package app.attachment

import com.welvelia.android.lordatia.ws.mails.MailWebService
import app.mail.injection.MailInjector

class MailServiceProvider(
    private val injector: MailInjector
) : () -> MailWebService {
    /**
     * Reads injector.mailsService on each call rather than keeping one instance.
     */
    override fun invoke(): MailWebService {
        return injector.mailsService
    }
}

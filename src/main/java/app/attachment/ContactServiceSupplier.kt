/*
 * Supplies the contact service as a function: each invoke reads contactService from the
 * MailInjector at call time.
 */
package app.attachment

import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.ws.contact.ContactWsProvider

class ContactServiceSupplier(private val mailInjector: MailInjector) : () -> ContactWsProvider {
    override fun invoke(): ContactWsProvider {
        return mailInjector.contactService
    }
}

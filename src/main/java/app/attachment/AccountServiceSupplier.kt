/*
 * Supplies the settings web-service provider as a function object, reading it from the mail
 * injector on each call.
 */
package app.attachment

import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.ws.accounts.SettingsWsProvider

internal class AccountServiceSupplier(private val mailInjector: MailInjector) : () -> SettingsWsProvider {
    override fun invoke(): SettingsWsProvider = mailInjector.settingsWsProvider
}

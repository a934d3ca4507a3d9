/*
 * Supplies the application context as a function object, read from the mail injector on each call.
 */
package app.attachment

import android.content.Context
import app.mail.injection.MailInjector

internal class ContextSupplier(private val mailInjector: MailInjector) : () -> Context {
    override fun invoke(): Context = mailInjector.applicationContext
}

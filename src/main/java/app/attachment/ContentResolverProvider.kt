/*
 * Returns the content resolver of the injector's application context, looked up again on every
 * call.
 */
package app.attachment

import android.content.ContentResolver
import app.mail.injection.MailInjector

class ContentResolverProvider(private val injector: MailInjector) : () -> ContentResolver {

    override fun invoke(): ContentResolver {
        return injector.applicationContext.contentResolver
    }
}

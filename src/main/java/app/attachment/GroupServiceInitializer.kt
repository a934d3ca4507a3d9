/*
 * Wraps the injector's group service in a no-argument function, so callers fetch it only when they
 * invoke it.
 */
package app.attachment

import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.ws.group.GroupWsProvider

internal class GroupServiceInitializer(private val injector: MailInjector) : () -> GroupWsProvider {

    override fun invoke(): GroupWsProvider = injector.groupService

}

/*
 * Base for attachment services that keeps an IO coroutine scope and lazily built database and
 * executor handles; reset cancels all running work and swaps in a fresh scope.
 */
package app.attachment

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import app.mail.injection.MailInjector
import app.mail.repository.Resettable
import com.welvelia.android.lordatia.database.MailDatabase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BaseAttachmentDataService(
    internal val injector: MailInjector
): Resettable {

    /**
     * SupervisorJob lets one failed child coroutine fail alone without cancelling its siblings,
     * and the private setter means only reset replaces the scope.
     */
    internal var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private set

    internal val mailDatabase: MailDatabase by lazy { MailDatabase.getInstance(injector.applicationContext) }

    internal val mailStore by lazy { injector.appExecutors }

    @WorkerThread
    @CallSuper
    override fun reset(){
        try {
            // A cancelled scope can launch no new work, which is why a new one is assigned right
            // after.
            scope.cancel("reset coroutine scope")
        } catch (c: CancellationException) {
            // no need to handle
        }

        // create a new one
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(BaseAttachmentDataService::class.java)
    }
}

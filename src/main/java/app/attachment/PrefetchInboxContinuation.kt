/*
 * Prefetches the header list of a folder through the mails service and maps the service outcome to
 * an app Result. A stored polling timestamp decides whether external accounts are included, and it
 * is renewed after such a fetch succeeds.
 */
package app.attachment

import preferences.AppPreferences
import com.welvelia.android.lordatia.jobs.MailHeaderWorker
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import ws.support.WsResult

internal suspend fun MailDataServiceImpl.prefetchInboxAsync(folderName: String): Result<*> {
    val startTime = System.currentTimeMillis()
    val appPreferences = AppPreferences.getInstance(injector.applicationContext)
    // A missing timestamp reads as 0, which counts as a first poll, so the two inbox folders then
    // always include externals.
    val pollTime = appPreferences.getLong("appLife", "lordatia.polling.time", 0)
    // For example, with pollTime 100000 and accounts present, externals are included only once
    // startTime exceeds 160000.
    val allTelreDor = mailDatabase.externalAccountDao().getAllTelreDor()
    // External accounts are included on the first poll, then at most once a minute while any exist
    val withExternals: Boolean = (folderName == "VF_pertinent" || folderName == "SF_INBOX") &&
            (pollTime == 0L ||
                    (allTelreDor.isNotEmpty() && startTime > pollTime + 1000 * 60))

    val saveResult = injector.mailsService.getMailHeaderList(folderName, 0, 7, withExternals)
    val result: Result<*> = when (saveResult) {
        // the headers are stored, and the news banner rebuilt for the newsletters
        is WsResult.Success -> prefetchInboxResult(saveResult, folderName, startTime)
        is WsResult.Error -> {
            EmptyError
        }
        is WsResult.Failure -> {
            SendMailError.NetworkError
        }
    }

    // The timestamp advances only after a successful fetch that included externals, so a failed
    // attempt retries them next call; it stores the end time, not startTime.
    if (withExternals && saveResult is WsResult.Success) {
        appPreferences.putLong("appLife", "lordatia.polling.time", System.currentTimeMillis())
        MailHeaderWorker.schedule(injector.applicationContext)
    }
    return result
}

/*
 * Makes sure a mail is fully downloaded, answering Idle once its state is FULL and EmptyError when
 * it is missing or still incomplete.
 */
package app.attachment

import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import mail.model.ListState

internal suspend fun MailDataServiceImpl.requestFullMailAsync(mailId: Long): Result {
        val mailToUpgrade = getMailRepository().findMailByKey(mailId)
                ?: return EmptyError
        if (mailToUpgrade.refreshState == ListState.FULL) {
            return Idle
        }
        // Waits for the fetch job, then re-reads the mail, because only the stored refresh state
        // shows whether the fetch worked.
        enqueueMailFetch(mailToUpgrade.id, mailToUpgrade.originalFolder, mailToUpgrade).join()
        return if (getMailRepository().findMailByKey(mailId)?.refreshState == ListState.FULL) {
            Idle
        } else {
            EmptyError
        }
    }

package telredor.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import com.welvelia.android.lordatia.model.ExternalAccountModel

/**
 * The user's external (TelreDor) mailboxes, as read by the mailbox list.
 */
class ExternalAccountListViewModel(private val injector: MailInjector) : ViewModel() {

    private val repository: AccountRepository by lazy { injector.accountRepository }

    val telreDor: LiveData<List<ExternalAccountModel>> by lazy { repository.liveTelreDor() }
}

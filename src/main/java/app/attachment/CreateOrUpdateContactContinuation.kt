package app.attachment

import androidx.room.withTransaction
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import kotlinx.coroutines.CoroutineScope
import mail.model.Contact
import ws.support.WsResult2

/**
 * Only a successful response touches the local database, and it does so in one transaction; a
 * failure becomes a network error, any other result an unknown error.
 */
internal suspend fun ContactDataServiceImpl.createOrUpdateContactContinuation(
    scope: CoroutineScope,
    contact: Contact
): Result<Contact> = when (val response = contactWebService.createOrUpdateContact(contact)) {
    is WsResult2.Success -> mailDatabase.withTransaction {
        createOrUpdateContactInTransaction(response, contact, scope)
    }
    is WsResult2.Failure -> SendMailError.NetworkError
    else -> UnknownError
}

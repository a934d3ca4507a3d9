package app.attachment

import androidx.room.withTransaction
import com.welvelia.android.lordatia.database.MailDatabase
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.accounts.RemoteServiceHandler
import kotlinx.coroutines.withContext
import mail.model.FromAddress
import mail.model.MailSignature
import mapper.toEntity
import preferences.AppPreferences
import repository.FromAddressRepository
import repository.MailFilterRepoInterface2
import ws.support.WsResult2

class SettingsDataServiceImpl(
    val injector: Injector,
    val mailDatabase: MailDatabase,
    private val remoteServiceProvider: () -> RemoteServiceHandler,
    private val accessSignatureRepoProvider: () -> FromAddressRepository,
    private val accessMailFilterRepoProvider: () -> MailFilterRepoInterface2,
    private val dispatcherProvider: () -> DispatcherProvider
) {
    val mailStore: DispatcherProvider
        get() = dispatcherProvider()

    private fun accessRemoteService(): RemoteServiceHandler = remoteServiceProvider()

    private fun accessSignatureRepo(): FromAddressRepository = accessSignatureRepoProvider()

    private fun accessMailFilterRepo(): MailFilterRepoInterface2 = accessMailFilterRepoProvider()

    suspend fun setDefaultFromAddressAsync(fromAddr: FromAddress): Result {
        // An empty address is rejected before any network call.
        if (fromAddr.email.isEmpty()) {
            return EmptyError.instance
        }
        return withContext(mailStore.io()) {
            val res = accessRemoteService().setDefaultFrom(fromAddr.email)
            when (res) {
                is WsResult2.Success -> {
                    // The local preference is written only after the server accepted the change.
                    val appPreferences = AppPreferences.getInstance(injector.context)
                    appPreferences.putString(
                        "prefs",
                        "COMPO#\$#defaultSendingAddress",
                        fromAddr.email
                    )
                    // Every stored entry is rewritten. Only the one matching both email and
                    // fromExtType stays default.
                    val signatures = accessSignatureRepo().getAllEntities().map {
                        it.copy(userDefault = it.email == fromAddr.email && it.fromExtType == fromAddr.fromExtType)
                    }
                    accessSignatureRepo().upsert(*signatures.toTypedArray())
                    Idle.instance
                }
                is WsResult2.Failure -> {
                    SendMailError.NetworkError.instance
                }
                is WsResult2.Error -> {
                    UnknownError.instance
                }
            }
        }
    }

    suspend fun setSignaturePreferencesAsync(signature: MailSignature): Result {
        // A stored row with id -1 is treated as absent.
        val signOld = accessMailFilterRepo().getById(signature.signId)
            .takeIf { it?.signId != -1 }

        var idToUse: Int? = signature.signId.takeIf { it != -1 }
        // A remote call is needed only when the HTML changed. A signature with id -1 is added, any
        // other is updated.
        val actionToUse =
            if (signOld?.signHtml != signature.signHtml) {
                if (idToUse == null) {
                    "add"
                } else {
                    "update"
                }
            } else null
        return withContext(mailStore.io()) {
            var res1: Result? = null
            if (actionToUse != null) {
                res1 = when (val response = accessRemoteService().setSignaturePreferences(
                    action = actionToUse,
                    idSign = idToUse,
                    newSignName = signature.signName,
                    htmlBody = signature.signHtml
                )) {
                    is WsResult2.Success -> {
                        val signatures = response.data.signatureList?.signature
                            ?.map { it.toEntity() }
                            ?.takeIf { it.isNotEmpty() }
                        if (signatures != null) {
                            // Delete and upsert share one transaction, so the local list is
                            // replaced as a whole. A null or empty reply leaves the cache as it
                            // was.
                            mailDatabase.withTransaction {
                                accessMailFilterRepo().deleteAll()
                                accessMailFilterRepo().upsert(*signatures.toTypedArray())
                            }
                            if (actionToUse == "add") {
                                // A new signature has no id until the server answers, so the first
                                // returned signature's id is used for the default call below. If
                                // the reply has no signatures, idToUse stays null.
                                idToUse = signatures.first().signId
                            }
                        }
                        Idle.instance
                    }
                    is WsResult2.Failure -> {
                        SendMailError.NetworkError.instance
                    }
                    is WsResult2.Error -> {
                        UnknownError.instance
                    }
                }
            }
            // The default flag is sent only when it differs from the stored one. With no stored
            // signature, null never equals the flag, so the default call always follows a first
            // save.
            if (signOld?.isSignDefault == signature.isSignDefault) {
                return@withContext res1.combine(null)
            }
            val res2 = when (val response = accessRemoteService().setSignaturePreferences(
                "default",
                if (signature.isSignDefault) idToUse else -1)
            ) {
                is WsResult2.Success -> {
                    val signatures = response.data.signatureList?.signature
                        ?.map { it.toEntity() }
                        ?.takeIf { it.isNotEmpty() }
                    if (signatures != null) {
                        mailDatabase.withTransaction {
                            accessMailFilterRepo().deleteAll()
                            accessMailFilterRepo().upsert(*signatures.toTypedArray())
                        }
                    }
                    Idle.instance
                }
                is WsResult2.Failure -> {
                    SendMailError.NetworkError.instance
                }
                is WsResult2.Error -> {
                    UnknownError.instance
                }
            }
            res1.combine(res2)
        }
    }

    /**
     * A null result counts as success. Example: (null, UnknownError) gives UnknownError, and
     * (UnknownError, NetworkError) gives NetworkError.
     */
    private fun Result?.combine(other: Result?): Result {
        // A network error takes precedence over an unknown error
        if (this is SendMailError.NetworkError || other is SendMailError.NetworkError) {
            return SendMailError.NetworkError.instance
        }
        if (this is UnknownError || other is UnknownError) {
            return UnknownError.instance
        }
        return Idle.instance
    }

}

/*
 * Adds an external mail account through the settings web service and turns the outcome into a
 * Result. On success it handles the response, waits for the composition preferences to refresh,
 * reloads the folder list and returns Idle. A transport failure becomes a network error, and API
 * error statuses become account errors.
 */
package app.attachment

import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.model.AccountError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import ws.support.WsResult

internal suspend fun SettingsDataServiceImpl.AddExternalAccountContinuation(name: String, address: String, password: String): Result<*> {
    return when (val res = settingsWsProvider.addExternalAccount(name, address, password)) {
        is WsResult.Success -> {
            handleExternalAccountResponse(res.value)
            // Waiting here means the preferences refresh has finished before the folders reload
            // and Idle is returned.
            refreshPrefCompoAsync().await()
            refreshFolderList()
            Idle
        }
        is WsResult.Failure -> {
            SendMailError.NetworkError
        }
        is WsResult.Error -> {
            // Any status not listed below gives UnknownError.
            when (res.status) {
                ApiErrorCode.EXTERNAL_ACCOUNT_AUTHENTIFICATION_FAILED -> AccountError.BadAuthentication
                ApiErrorCode.EXTERNAL_SERVER_UNKNOWN -> AccountError.ServerUnknownAccount
                ApiErrorCode.EXTERNAL_ACCOUNT_UNAVAILABLE -> AccountError.AccountUnavailable
                ApiErrorCode.EXTERNAL_ACCOUNT_ALREADY_EXISTS -> AccountError.AccountAlreadyCreated
                else -> UnknownError
            }
        }
    }
}

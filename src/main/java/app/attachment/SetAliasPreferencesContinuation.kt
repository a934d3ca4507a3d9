/*
 * Sends alias preferences to the remote service and turns the outcome into a Result. API error
 * codes become address errors and a transport failure becomes a network error. On success it
 * applies the returned preferences, clears account data and returns Idle.
 */
package app.attachment

import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.model.AddressError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import ws.support.WsResult

internal suspend fun SettingsDataServiceImpl.SetAliasPreferencesContinuation(aliasId: Int?, name: String?, email: String?, signature: String?): Result {
    return when (val result = accessRemoteService().setAliasPreferences(aliasId, name, email?.removeSuffix("@mail.example") , signature)) {
        is WsResult.Error -> {
            // Gestion des erreurs associées
            when (result.error.code) {
                // Codes not listed here give UnknownError.
                ApiErrorCode.NAME_ALREADY_USED.code -> AddressError.NameAlreadyUsed
                ApiErrorCode.LIST_FULL.code -> AddressError.QuotaExceeded
                ApiErrorCode.STATUS_DISPLAYNAME_INVALID_FORMAT.code -> AddressError.InvalidFormat
                ApiErrorCode.EMAIL_FORBIDDEN.code -> AddressError.EmailForbidden
                else -> UnknownError
            }
        }
        is WsResult.Failure -> {
            // Gestion de l'erreur WS
            SendMailError.NetworkError
        }
        is WsResult.Success -> {
            resumeAliasPreferences(result.value)
            clearAccountData()
            Idle
        }
    }

}

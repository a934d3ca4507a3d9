/*
 * Maps a web-service response status to account-level side effects, using the injected
 * MailInjector's auth repository or its disconnect call. handleStatus receives the status of a
 * response treated as failed. handleRetryableStatus runs for statuses found in errorCodes and
 * triggers a token refresh.
 */
package ws.support

import app.mail.convert.ApiErrorCode
import app.mail.convert.errorCodes
import app.mail.injection.MailInjector
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import mail.model.AccountState

class WsErrorHandler(private val mailInjector: MailInjector) {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(WsErrorHandler::class.java)
    }

    suspend fun handleStatus(wsProvider: WsProvider, response: BaseResponse) {
        // Only the five listed codes act. NO_MAILBOX_ON_UPS and NO_MAILBOX_ON_WL share one branch,
        // and the exact code is kept inside the NoMailbox state.
        when (response.status) {
            ApiErrorCode.CAS_TOKEN_INVALID -> {
                mailInjector.authRepository.setInvalidTokenFromWs()
            }

            ApiErrorCode.BAD_SECURITY_PARAM -> {
                mailInjector.disconnect()
            }

            ApiErrorCode.NO_MAILBOX_ON_UPS, ApiErrorCode.NO_MAILBOX_ON_WL -> {
                mailInjector.authRepository.setStateError(AccountState.NoMailbox(response.status))
            }

            ApiErrorCode.HTTP_RIGHT_DISABLED -> {
                mailInjector.authRepository.setStateError(AccountState.RightDisabled(response.status))
            }

            else -> {
                // Other statuses need no handling
            }
        }
    }

    suspend fun handleRetryableStatus(wsProvider: WsProvider, response: BaseResponse) {
        // Clear the local cache for statuses of the filter
        if (errorCodes.contains(response.status)) {
            mailInjector.authRepository.refreshToken()
        }
    }
}

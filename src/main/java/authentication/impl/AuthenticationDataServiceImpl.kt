/*
 * Wraps AscWsProvider with suspend calls that list reset media, request a password
 * reinitialisation and verify a login. Every call builds AscAuthHeaders from the config's context
 * and casAuthConfig at call time. Error results from the web service pass through unchanged, and
 * only successful media lists are converted into ResetMedia.
 */
package authentication.impl

import app.result.DataError
import app.result.DataResult
import authentication.headers.AscAuthHeaders
import com.dalrera.android.services.authent.ws.asc.AscWsError
import authentication.model.PasswordProfile
import com.dalrera.android.services.authent.model.ResetMedia
import com.dalrera.android.services.authent.ws.asc.AscWsProvider
import com.dalrera.android.services.authent.ws.asc.ReinitPasswordRequest
import org.slf4j.LoggerFactory

class AuthenticationDataServiceImpl(
        private val authenticationConfig: AuthenticationConfig,
        private val authenticationCallback: AuthenticationCallbackProvider
) {



    /**
     * Created on first use, so no provider exists until one of the calls below runs; Kotlin's lazy
     * synchronizes that first creation by default.
     */
    private val ascWsProvider: AscWsProvider by lazy {
        AscWsProvider(
                authenticationConfig,
                authenticationCallback
        )
    }

    /**
     * A successful response with no media list yields an empty list, not an error.
     */
    suspend fun passwordMedia(login: String): DataResult<List<ResetMedia>, DataError<AscWsError>> {
        val result = ascWsProvider.passwordMedia(login, AscAuthHeaders.build(authenticationConfig.context, authenticationConfig.casAuthConfig))
        return when (result) {
            is DataResult.SuccessResult -> {
                // media with a missing address, notification or media are skipped
                val resetMediaList = result.value.ascMediaWsModelList?.let { list ->
                    list.mapNotNull { resetMediaWsModel ->
                        val value = resetMediaWsModel.address
                        val notification = resetMediaWsModel.notification
                        val media = resetMediaWsModel.media
                        // isNullOrEmpty also rejects empty strings, so an entry with an address
                        // and a media but notification "" is dropped.
                        if (value.isNullOrEmpty() || notification.isNullOrEmpty() || media.isNullOrEmpty()) {
                            null
                        } else {
                            // For notification "SMS" this builds ResetMedia(1, address, media);
                            // for any other non-empty notification the first argument is 2.
                            ResetMedia(
                                    mapNotificationType(notification),
                                    value,
                                    media
                            )
                        }
                    }
                } ?: arrayListOf()
                // A new SuccessResult is built because the element type changes from web-service
                // models to ResetMedia.
                DataResult.SuccessResult(resetMediaList)
            }
            is DataResult.ErrorResult<DataError<AscWsError>> -> result
        }
    }

    suspend fun resetPassword(login: String,
                              resetMedia: ResetMedia,
                              profilPSW: PasswordProfile): DataResult<Unit, DataError<AscWsError>> {

        // numTel is filled from resetMedia.notification and profil from the profile's value.
        return ascWsProvider.reinitPassword(
                reinitPasswordRequest = ReinitPasswordRequest(
                        login = login,
                        numTel = resetMedia.notification,
                        profil = profilPSW.value
                ),
                headers = AscAuthHeaders.build(authenticationConfig.context, authenticationConfig.casAuthConfig)
        )
    }

    /**
     * Success carries only Unit, while an error keeps its AscWsError detail.
     */
    suspend fun verifyLogin2(login: String): DataResult<Unit, DataError<AscWsError>> {
        return ascWsProvider.verifyLogin(
                login,
                AscAuthHeaders.build(authenticationConfig.context, authenticationConfig.casAuthConfig)
        )

    }

    companion object {
        private val log = LoggerFactory.getLogger(AuthenticationDataServiceImpl::class.java)

        // 1 for an SMS notification, 2 for any other type
        private fun mapNotificationType(type: String) : Int{
            // Matching is exact and case-sensitive, so "sms" maps to 2, not 1.
            return when(type){
                "SMS" -> 1
                else -> 2
            }
        }
    }
}

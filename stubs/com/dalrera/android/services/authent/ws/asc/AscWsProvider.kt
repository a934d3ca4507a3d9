// Stand-in for the maker's ASC (account self-care) SDK (not served): login check, reset media and
// password reset as form POSTs to <ASC base URL> verifyLogin / passwordMedia / resetPassword; the base
// URL is the config's ascEndPoint, else the CAS base URL (StaticConfig.getStatic(0)).
package com.dalrera.android.services.authent.ws.asc

import app.result.DataError
import app.result.DataResult
import authentication.impl.AuthenticationCallbackProvider
import authentication.impl.AuthenticationConfig
import com.dalrera.android.services.authent.ws.cas.casPost
import com.google.gson.Gson
import config.StaticConfig
import okhttp3.OkHttpClient

class AscWsProvider(
    private val authenticationConfig: AuthenticationConfig,
    private val authenticationCallback: AuthenticationCallbackProvider
) {
    private val client: OkHttpClient = (authenticationConfig.okHttpClientBuilder ?: OkHttpClient.Builder()).build()
    private val baseUrl: String = authenticationConfig.ascEndPoint ?: StaticConfig.getStatic(0)

    suspend fun verifyLogin(login: String, headers: Map<String, String>): DataResult<Unit, DataError<AscWsError>> =
        when (val result = casPost(client, baseUrl + "verifyLogin", mapOf("login" to login), headers)) {
            is DataResult.SuccessResult -> DataResult.SuccessResult(Unit)
            is DataResult.ErrorResult -> result
        }

    suspend fun passwordMedia(login: String, headers: Map<String, String>): DataResult<AscMediaResponse, DataError<AscWsError>> =
        when (val result = casPost(client, baseUrl + "passwordMedia", mapOf("login" to login), headers)) {
            is DataResult.SuccessResult -> DataResult.SuccessResult(Gson().fromJson(result.value, AscMediaResponse::class.java))
            is DataResult.ErrorResult -> result
        }

    suspend fun reinitPassword(
        reinitPasswordRequest: ReinitPasswordRequest, headers: Map<String, String>
    ): DataResult<Unit, DataError<AscWsError>> {
        val fields = mapOf("login" to reinitPasswordRequest.login, "numTel" to reinitPasswordRequest.numTel, "profil" to reinitPasswordRequest.profil)
        return when (val result = casPost(client, baseUrl + "resetPassword", fields, headers)) {
            is DataResult.SuccessResult -> DataResult.SuccessResult(Unit)
            is DataResult.ErrorResult -> result
        }
    }
}

// Stand-in for the maker's CAS SDK (not served): creates a CAS token from login and password with a
// form POST to <CAS base URL>token (StaticConfig.getStatic(0)); the answer {"token",...} gives the token.
package com.dalrera.android.services.authent.ws.cas

import android.content.Context
import app.reporting.EventReporter
import app.result.DataError
import app.result.DataResult
import authentication.impl.CasAuthConfig
import com.dalrera.android.services.authent.ws.asc.AscWsError
import auth.AuthErrorType
import config.StaticConfig
import okhttp3.OkHttpClient

class CasWsProvider(
    private val context: Context,
    private val casAuthConfig: CasAuthConfig,
    okHttpClientBuilder: OkHttpClient.Builder?,
    private val eventReporter: EventReporter
) {
    private val client: OkHttpClient = (okHttpClientBuilder ?: OkHttpClient.Builder()).build()

    suspend fun createToken(login: String, password: String): DataResult<String, DataError<AscWsError>> {
        val fields = mapOf(
            "login" to login, "password" to password,
            "secretLogin" to casAuthConfig.casSecretLogin, "secretPassword" to casAuthConfig.casSecretPassword
        )
        return when (val result = casPost(client, StaticConfig.getStatic(0) + "token", fields)) {
            is DataResult.SuccessResult -> result.value.text("token")?.let { DataResult.SuccessResult(it) }
                ?: DataResult.ErrorResult(DataError.Detailed(AscWsError(AuthErrorType.EVENT_VALUE_ERROR_NO_VALID_DATA)))
            is DataResult.ErrorResult -> result
        }
    }
}

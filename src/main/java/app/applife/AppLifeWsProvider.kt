/*
 * Builds a Retrofit client for the app-life web service and exposes one suspend call that fetches
 * its version status. The HTTP client comes from the token provider. Each call asks that provider
 * for both header values just before sending them, and runs inside safeApiCall with a tracking
 * report.
 */
package app.applife

import tracking.Report
import app.mail.injection.MailInjector
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import com.google.gson.GsonBuilder
import com.welvelia.android.lordatia.ws.applife.AppLifeWsDefinition
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult
import com.welvelia.android.lordatia.ws.commons.StatusResponse

class AppLifeWsProvider(config: MailDataServiceConfig, private val callback: TokenProvider, eventHandler: WsErrorHandler, injector: MailInjector) : WsProvider(eventHandler,injector) {

    private val service: AppLifeWsDefinition

    private val client: OkHttpClient = callback.createRequest(false).build()

    /**
     * Date fields are parsed without a zone or fractional seconds, so Gson reads them in the
     * device's default time zone.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(client)
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()))
        .build()

    init {
        // Relies on client and retrofit being initialised first, which holds because their
        // initialisers come earlier in the file.
        service = retrofit.create(AppLifeWsDefinition::class.java)
    }

    suspend fun getVersion(): WsResult<StatusResponse> {
        return safeApiCall(Report("mail_get_version"))
        {
            val authorizationHeader = callback.refreshAccessToken()
            val apiKeyHeader = callback.fetchToken()
            service.getVersion(authorizationHeader, apiKeyHeader)
        }
    }
}

/*
 * Wraps two consent web-service calls, reading and saving consent, behind suspend functions that
 * return a DataResult. At construction the token provider supplies an HTTP client, Retrofit is
 * built on the configured endpoint with a Gson converter, and the annotated ConsentWsDefinition
 * interface becomes consentService. These three properties initialize in declaration order, each
 * using the one above it, so moving one higher would make it read an uninitialized value. Each
 * call runs inside genericWsSuspendCall with its own Report name.
 */
package com.welvelia.android.lordatia.ws.consent

import com.google.gson.GsonBuilder
import com.welvelia.android.lordatia.ws.accounts.BrokenJsonInt
import com.welvelia.android.lordatia.ws.accounts.BrokenJsonLong
import com.welvelia.android.lordatia.ws.accounts.BrokenJsonString
import app.mail.injection.MailInjector
import tracking.Report
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import app.result.DataError
import app.result.DataResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult

/**
 * The callback is kept as a field because each call needs it again for a token, while config is
 * used only while building Retrofit and the error handler and injector go to WsProvider. Gson
 * formats and parses Date fields with the yyyy-MM-dd'T'HH:mm:ss pattern and reads BrokenJsonInt,
 * BrokenJsonLong and BrokenJsonString fields with their registered deserializers.
 */
open class ConsentWsProvider(
    config: MailDataServiceConfig,
    private val callback: TokenProvider,
    eventHandler: WsErrorHandler,
    injector: MailInjector,
) : WsProvider(eventHandler, injector) {

    companion object {
        private val log = org.slf4j.LoggerFactory.getLogger(ConsentWsProvider::class.java)
    }

    /**
     * HTTP client obtained from the token provider
     */
    private val clientFactory = callback.createRequest(false).build()

    /**
     * Retrofit standard object configured with factories
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(clientFactory)
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(BrokenJsonInt::class.java, BrokenJsonInt.getDeserializer())
                    .registerTypeAdapter(BrokenJsonLong::class.java, BrokenJsonLong.getDeserializer())
                    .registerTypeAdapter(BrokenJsonString::class.java, BrokenJsonString.getDeserializer())
                    .create()
            ),
        )
        .build()

    /**
     * Retrofit autocreated service, based on annotated WS endpoint definition
     */
    private val consentService = retrofit.create(ConsentWsDefinition::class.java)

    open suspend fun fetchConsentInfo(
        login: String,
        email: String,
    ): DataResult<ConsentResponse, DataError<WsResult<String>>> =
        genericWsSuspendCall(report = Report("optin_get_tcfv2_consent")) {
            // The token is fetched inside the block on every call rather than once at
            // construction, so each request carries whatever the provider returns at that moment.
            val token = callback.fetchToken()

            consentService.getConsentInfoAndParameters(
                casauthenticationtoken = token,
                login = login,
                email = email,
            )
        }

    /**
     * callingScreen is passed to the endpoint unchanged next to login and email, and the Gson
     * converter configured above serializes the body.
     */
    open suspend fun setConsent(
        login: String,
        email: String,
        callingScreen: Int,
        setConsentBody: SetConsentDTO,
    ): DataResult<SetConsentResponse, DataError<WsResult<String>>> =
        genericWsSuspendCall(report = Report("optin_set_tcfv2_consent")) {
            val token = callback.fetchToken()

            consentService.setConsent(
                casauthenticationtoken = token,
                login = login,
                callingScreen = callingScreen,
                email = email,
                setConsentBody = setConsentBody,
            )
        }
}

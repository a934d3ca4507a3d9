/*
 * Sends a user's mail settings requests to a remote service through a Retrofit interface built
 * once per provider. The constructor's collaborators supply the base URL, the HTTP client and the
 * tokens. Each public suspend method follows one path: it creates a Report named after the
 * operation and passes a block to the inherited safeApiCall. That block calls the matching
 * SettingsWsDefinition endpoint with two tokens from the TokenProvider and the caller's arguments.
 * The result comes back as a WsResult of the endpoint's response type.
 */
package com.welvelia.android.lordatia.ws.accounts

import com.google.gson.GsonBuilder
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import org.slf4j.LoggerFactory
import tracking.Report
import app.mail.injection.MailInjector
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import retrofit2.Retrofit
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult

internal class SettingsWsProvider constructor(
    dataServiceConfig: MailDataServiceConfig,
    private val callback: TokenProvider,
    wsErrorHandler: WsErrorHandler,
    injector: MailInjector,
) : WsProvider(wsErrorHandler, injector) {

    /**
     * Built at construction with createRequest(false) and given to Retrofit as its HTTP client. It
     * must be declared above retrofit, because Kotlin runs property initializers in declaration
     * order.
     */
    private val client = callback.createRequest(false).build()

    /**
     * Gson reads dates shaped as year-month-day, a literal T, then hours:minutes:seconds, with no
     * zone or fraction. Any field typed BrokenJsonInt, BrokenJsonLong or BrokenJsonString is read
     * by that class's own deserializer instead of Gson's default.
     */
    private val retrofit: Retrofit = retrofit2.Retrofit.Builder().baseUrl(dataServiceConfig.endpoint)
        .client(client)
        .addConverterFactory(
            retrofit2.converter.gson.GsonConverterFactory.create(
                GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(
                        BrokenJsonInt::class.java,
                        BrokenJsonInt.getDeserializer()
                    )
                    .registerTypeAdapter(
                        BrokenJsonLong::class.java,
                        BrokenJsonLong.getDeserializer()
                    )
                    .registerTypeAdapter(
                        BrokenJsonString::class.java,
                        BrokenJsonString.getDeserializer()
                    )
                    .create()
            )
        )
        .build()

    /**
     * Created once from the finished Retrofit instance, so every call below shares the same
     * client, base URL and Gson settings.
     */
    private val settingsWebService: SettingsWsDefinition =
        retrofit.create(SettingsWsDefinition::class.java)

    suspend fun addExternalAccount(
        login: String,
        password: String,
        name: String,
    ): WsResult<ExternalAccountResponse> {
        val action = Report("mail_add_external_accounts")
        // Both tokens are fetched inside the block, so they are read each time safeApiCall runs
        // it, not once when the method is called. Arguments go left to right, so
        // refreshAccessToken is called before fetchToken.
        return (safeApiCall(action) { settingsWebService.addTelreDor(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                login,
                password,
                password,
                name,
            ) }
                )
    }

    /**
     * The id is the Long that identifies the external account to remove, and it goes to the
     * endpoint unchanged.
     */
    suspend fun deleteExternalAccount(id : Long) : WsResult<StatusResponse> {
        val action = Report("mail_delete_external_accounts")
        return (safeApiCall(action) { settingsWebService.deleteExternalAccount(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                id
            ) })
    }

    suspend fun getAliasPreferences() : WsResult<AliasPreferencesResponse> {
        val action = Report("mail_get_alias_preferences")
        // Takes no arguments beyond the two tokens. The result is held in res and returned as is.
        val res = safeApiCall(action) { settingsWebService.getAliasPreferences(
                callback.refreshAccessToken(),
                callback.fetchToken(),
            ) }
        return res
    }

    suspend fun getAppliMailNotifPreferences(): WsResult<GetAppliMailNotifPreferencesResponse> {
        val action = Report("mail_get_notif_preferences")
        val res = safeApiCall(action) { settingsWebService.getAppliMailNotifPreferences(
                callback.refreshAccessToken(),
                callback.fetchToken()
            ) }
        return res
    }

    /**
     * Uses the same ExternalAccountResponse type as addExternalAccount and updateExternalAccount.
     */
    suspend fun getTelreDor(): WsResult<ExternalAccountResponse> {
        val action = Report("mail_get_external_accounts")
        val res = safeApiCall(action) {
            settingsWebService.getTelreDor(
                callback.refreshAccessToken(),
                callback.fetchToken(),
            )
        }
        return res
    }

    suspend fun getPrefCompo(): WsResult<GetPrefCompoResponse> {
        val action = Report("mail_get_pref_compo")
        return safeApiCall(action) {
            settingsWebService.getPrefCompo(
                callback.refreshAccessToken(),
                callback.fetchToken(),
            )
        }
    }

    suspend fun getSignaturePreferences(): WsResult<GetSignaturePreferencesResponse> {
        val action = Report("mail_get_signature_preferences")
        return safeApiCall(action) {
            settingsWebService.getSignaturePreferences(
                callback.refreshAccessToken(),
                callback.fetchToken(),
            )
        }
    }

    /**
     * valueType, fromMail and replyTo may be null and are passed on as null. A fixed string is
     * added after fromMail as its own argument.
     */
    suspend fun setAliasPreferences(
        valueType: Int?,
        from: String,
        fromMail: String?,
        replyTo: String?
    ): WsResult<AliasPreferencesResponse> {
        val action = Report("mail_set_alias_preferences")
        return safeApiCall(action) {
            settingsWebService.setAliasPreferences(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                valueType,
                from,
                fromMail,
                "mail.example",
                replyTo
            )
        }
    }

    /**
     * The three flags default to true, so a caller who gives only typeFilter must name it, since
     * it comes last.
     */
    suspend fun setAppliMailNotifPreferences(
        ind: Boolean = true,
        error: Boolean = true,
        warn: Boolean = true,
        typeFilter: String
    ): WsResult<SetAppliMailNotifPreferencesResponse> {
        val action = Report("mail_set_notif_preferences")
        return safeApiCall(action) {
            settingsWebService.setAppliMailNotifPreferences(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                ind, error, warn, typeFilter)
        }
    }

    /**
     * Writes one generic preference whose value is a key, a pipe and the caller's text. For
     * example, pref "x" is sent as "defaultSendingAddress|x".
     */
    suspend fun setDefaultFromAddress(
        pref: String
    ): WsResult<SetGenericPrefsResponse> {
        val action = Report("mail_set_pref_compo")
        return safeApiCall(action) {
            settingsWebService.setGenericPrefs(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                "defaultSendingAddress|" + pref
            )
        }
    }

    /**
     * Here action is the string sent to the endpoint, not the Report, which is built inline.
     * idSign, newSignName and htmlBody default to null, so a call can send only the action.
     */
    suspend fun setSignaturePreferences(
        action: String,
        idSign: Int? = null,
        newSignName: String? = null,
        htmlBody: String? = null,
    ): WsResult<GetSignaturePreferencesResponse> {
        return safeApiCall(Report("mail_set_signature_preferences")) {
            settingsWebService.setSignaturePreferences(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                action,
                idSign,
                newSignName,
                htmlBody
            )
        }
    }

    suspend fun updateExternalAccount(
        id: Long,
        login: String,
        password: String,
        name: String,
        popHost: String,
    ): WsResult<ExternalAccountResponse> {
        val action = Report("mail_update_external_accounts")
        return safeApiCall(action) {
            // The arguments are placed in the endpoint's parameter order, not the order this
            // method declares them. password and name come before login.
            settingsWebService.updateExternalAccount(
                callback.refreshAccessToken(),
                callback.fetchToken(),
                id,
                password,
                name,
                login,
                login,
                popHost
            )
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(SettingsWsProvider::class.java)
    }

}

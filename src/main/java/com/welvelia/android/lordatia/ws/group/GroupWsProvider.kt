/*
 * Builds a Retrofit client for the group web service and exposes one suspending call that fetches
 * the user's group list. At construction, the token provider supplies the HTTP client, the config
 * supplies the base URL, and Gson parses dates in the pattern yyyy-MM-dd'T'HH:mm:ss. Each call
 * runs through the inherited safeApiCall, tagged with a tracking report.
 */
package com.welvelia.android.lordatia.ws.group

import com.google.gson.GsonBuilder
import app.mail.injection.MailInjector
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult
import org.slf4j.LoggerFactory
import tracking.Report
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GroupWsProvider(config: MailDataServiceConfig, callback: TokenProvider, eventHandler: WsErrorHandler,
                      injector: MailInjector)
    : WsProvider(eventHandler, injector) {

    private val sessionProvider = callback
    private val httpClient = callback.createRequest(false).build()
    private val retrofit: Retrofit
    private val groupWebService: GroupWsDefinition

    companion object {
        private val LOG = LoggerFactory.getLogger(GroupWsProvider::class.java)
    }

    /**
     * Runs after the property initializers above it, so httpClient already exists when Retrofit is
     * built.
     */
    init {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

        retrofit = Retrofit.Builder().baseUrl(config.endpoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        groupWebService = retrofit.create(GroupWsDefinition::class.java)
    }

    /**
     * Récupération de la liste des groupes de l'utilisateur
     */
    suspend fun getGroupList(): WsResult<GroupListResponse> {
        return safeApiCall(Report("mail_get_list_group")) {
            // Kotlin evaluates arguments left to right, so refreshAccessToken runs before
            // fetchToken on every call.
            groupWebService.getGroupList(sessionProvider.refreshAccessToken(), sessionProvider.fetchToken())
        }
    }
}

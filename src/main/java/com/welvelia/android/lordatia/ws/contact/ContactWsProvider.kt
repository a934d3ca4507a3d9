/*
 * Builds the HTTP client, the Gson-backed Retrofit instance and the contact service proxy once, at
 * construction. It then exposes create-or-update, bulk delete and list calls. Each call runs
 * inside the inherited safeApiCall, tagged with its own Report name, and returns that call's
 * WsResult. Credentials come from the TokenProvider on every request rather than being cached
 * here.
 */
package com.welvelia.android.lordatia.ws.contact

import com.google.gson.GsonBuilder
import app.mail.injection.MailInjector
import org.slf4j.LoggerFactory
import mail.model.Contact
import tracking.Report
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult

class ContactWsProvider(
        config: MailDataServiceConfig,
        private val callback: TokenProvider,
        eventHandler: WsErrorHandler,
        injector: MailInjector
) : WsProvider(eventHandler, injector) {

    companion object {
        private val log = LoggerFactory.getLogger(ContactWsProvider::class.java)
    }

    /**
     * The client comes from the token provider's request builder, so any headers or interceptors
     * it sets apply to every contact call.
     */
    private val httpClient = callback.createRequest(false)
            .build()

    /**
     * The date pattern has no zone offset, so dates are read and written in the device's default
     * time zone.
     */
    private val retrofit =
            Retrofit.Builder()
                    .baseUrl(config.endpoint)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()))
                    .build()

    private val contactWebService =
            retrofit.create(ContactWsDefinition::class.java)


    suspend fun createOrUpdateContact(contact: Contact): WsResult<ContactIdResponse> {
        return safeApiCall<ContactIdResponse>(Report("mail_create_contact")) {
            // Kotlin evaluates arguments left to right, so refreshAccessToken runs before
            // fetchToken. Its result fills the auth header, and fetchToken's result becomes the
            // castoken query value.
            contactWebService.createOrUpdateContact(callback.refreshAccessToken(),
                    callback.fetchToken(),
                    contact.id, contact.firstname, contact.lastname, contact.email1, contact.email2,
                    contact.workEmail1, contact.workEmail2, contact.emailPref, contact.company,
                    contact.function, contact.photo)
        }
    }

    suspend fun deleteContactList(contactIdList: List<Long>): WsResult<ContactDeletionResponse> {
        return safeApiCall<ContactDeletionResponse>(Report("mail_delete_contact")) {
            // Ids pass through unchanged, and the CARDID field defines how the list is encoded.
            contactWebService.deleteContactList(callback.refreshAccessToken(),
                    callback.fetchToken(), contactIdList)
        }
    }

    suspend fun getContactList(): WsResult<ContactListResponse> {
        return safeApiCall<ContactListResponse>(Report("mail_get_list_contact")) {
            // nbDisplay is omitted, so the interface default of 1000000 is sent.
            contactWebService.getContactList(callback.refreshAccessToken(),
                    callback.fetchToken())
        }
    }

}

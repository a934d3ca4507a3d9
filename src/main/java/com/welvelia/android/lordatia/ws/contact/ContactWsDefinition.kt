/*
 * Declares the Retrofit contract for the webmail contact service: four form-encoded POST calls.
 * Each call sends the user credential as a header and the castoken as a query parameter. Each
 * returns the raw Retrofit Response around a WsResponse envelope, so callers see both the HTTP
 * status and the body.
 */
package com.welvelia.android.lordatia.ws.contact

import com.welvelia.android.lordatia.ws.commons.WsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ContactWsDefinition {

    /**
     * Fetches one contact by the numeric id given in the idContact form field.
     */
    @POST("/webmail/xml/getContact.json")
    @FormUrlEncoded
    suspend fun getContact(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("idContact") idContact: Long
    ): Response<WsResponse<ContactResponse>>

    /**
     * Kotlin fills nbDisplay with 1000000 when a caller passes only the credentials.
     */
    @POST("/webmail/xml/getListContact.json")
    @FormUrlEncoded
    suspend fun getContactList(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("nbDisplay") nbDisplay: Int = 1000000
    ): Response<WsResponse<ContactListResponse>>

    /**
     * One call covers both create and update. Retrofit leaves null fields out of the form body, so
     * a null idContact sends no id, and lastname goes under the surname key.
     */
    @POST("/webmail/xml/createContact.json")
    @FormUrlEncoded
    suspend fun createOrUpdateContact(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("idContact") idContact: Long?,
            @Field("firstname") firstname: String?,
            @Field("surname") lastname: String?,
            @Field("email1") email1: String?,
            @Field("email2") email2: String?,
            @Field("workemail1") workEmail1: String?,
            @Field("workemail2") workEmail2: String?,
            @Field("emailPref") emailPref: Int?,
            @Field("company") company: String?,
            @Field("function") function: String?,
            @Field("photo") photo: String?
    ): Response<WsResponse<ContactIdResponse>>

    /**
     * Retrofit writes one CARDID field per element, so [4, 9] becomes CARDID=4&CARDID=9, and an
     * empty list sends no CARDID field.
     */
    @POST("/webmail/xml/deleteContact.json")
    @FormUrlEncoded
    suspend fun deleteContactList(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("CARDID") contactIdList: List<Long>
    ): Response<WsResponse<ContactDeletionResponse>>
}

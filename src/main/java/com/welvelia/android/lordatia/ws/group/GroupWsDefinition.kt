/*
 * Retrofit contract for the group list: a form-encoded POST sending the user header and castoken
 * query, by default requesting groups without contacts.
 */
package com.welvelia.android.lordatia.ws.group

import com.welvelia.android.lordatia.ws.commons.WsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupWsDefinition {

    /**
     * nbDisplay 1_000_000 asks for up to a million entries at once; HTTP errors arrive in
     * Response, not as exceptions.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/getListContact.json")
    suspend fun getGroupList(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("withGroups") withGroups: String = "true",
        @Field("withContacts") withContacts: String = "false",
        @Field("nbDisplay") nbDisplay: Int = 1_000_000
    ): Response<WsResponse<GroupListResponse>>
}

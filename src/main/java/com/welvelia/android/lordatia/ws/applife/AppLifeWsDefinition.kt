/*
 * Declares one Retrofit suspend POST whose raw Response wraps a StatusResponse inside the
 * WsResponse envelope.
 */
package com.welvelia.android.lordatia.ws.applife

import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.welvelia.android.lordatia.ws.commons.WsResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AppLifeWsDefinition {

    /**
     * User auth goes in a header and the token goes in the castoken query parameter.
     */
    @POST("/webmail/xml/getVersion.json")
    suspend fun getVersion(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String
    ): Response<WsResponse<StatusResponse>>
}

/*
 * Same two consent calls as ConsentWsDefinition, with identical request and response types, but
 * under other service paths and with no default parameter values.
 */
package com.welvelia.android.lordatia.ws.consent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ConsentWsDefinitionFut {
    /**
     * canal and parcours must be supplied here because nothing defaults them.
     */
    @GET("/consentements-mid/rest/smartphones/1.0/optin/iscgu/{login}/{canal}")
    suspend fun getConsentInfoAndParameters(
        @Header("casauthenticationtoken") casauthenticationtoken: String,
        @Path("login") login: String,
        @Path("canal") canal: String,
        @Query("parcours") parcours: String,
        @Query("email") email: String
    ): Response<ConsentResponse>

    /**
     * Targets cgusigne rather than cgusignev2, and callers must pass Content-Type explicitly.
     */
    @POST("/consentements-mid/rest/smartphones/1.0/optin/cgusigne/{login}/{canal}")
    suspend fun setConsent(
        @Header("casauthenticationtoken") casauthenticationtoken: String,
        @Header("Content-Type") contentType: String,
        @Path("login") login: String,
        @Path("canal") canal: String,
        @Query("ecranappelant") callingScreen: Int,
        @Query("email") email: String,
        @Body setConsentBody: SetConsentDTO
    ): Response<SetConsentResponse>
}

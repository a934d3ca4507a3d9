/*
 * Declares two consent calls, one reading consent state and one posting choices, both
 * authenticated by a CAS token header and returning the raw Response.
 */
package com.welvelia.android.lordatia.ws.consent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ConsentWsDefinition {
    /**
     * Defaults fill canal and parcours, so callers pass only the token, login and email.
     */
    @GET("/services-admin/optin/rest/1.0/iscgu/{login}/{canal}")
    suspend fun getConsentInfoAndParameters(
        @Header("casauthenticationtoken") casauthenticationtoken: String,
        @Path("login") login: String,
        @Path("canal") canal: String = "APPLI_SFR_MAIL_V4",
        @Query("parcours") parcours: String = "IAB",
        @Query("email") email: String
    ): Response<ConsentResponse>

    /**
     * Content-Type defaults to application/json, and ecranappelant sends the calling screen as an
     * integer.
     */
    @POST("/services-admin/optin/rest/1.0/cgusignev2/{login}/{canal}")
    suspend fun setConsent(
        @Header("casauthenticationtoken") casauthenticationtoken: String,
        @Header("Content-Type") contentType: String = "application/json",
        @Path("login") login: String,
        @Path("canal") canal: String = "APPLI_SFR_MAIL_V4",
        @Query("ecranappelant") callingScreen: Int,
        @Query("email") email: String,
        @Body setConsentBody: SetConsentDTO
    ): Response<SetConsentResponse>
}

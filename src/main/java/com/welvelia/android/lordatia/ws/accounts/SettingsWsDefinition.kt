/*
 * Declares the Retrofit calls behind the account settings: external accounts, aliases, signatures,
 * folder preferences and notification filters. Every call is a suspending POST that sends the user
 * in the X-GoLiveAuth-user header and the token as the castoken query parameter, so a caller needs
 * both before calling any method. Read calls carry no body, while write calls are form-encoded,
 * with each @Field becoming one name=value pair. Results come back as a Response wrapping
 * WsResponse, so HTTP error codes arrive as a Response to inspect rather than as an exception,
 * while network and conversion failures are thrown from the suspend call.
 */
package com.welvelia.android.lordatia.ws.accounts

import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.welvelia.android.lordatia.ws.commons.WsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin default values fill omitted arguments at the call site: addTelreDor called with only its
 * four strings still posts sendOnly=false, idType=2, pollingType=7, localFolder=SF_INBOX,
 * addSMTP=1 and smtpType=1, and updateExternalAccount posts the same defaults but no SMTP fields.
 * Nullable fields such as aliasId, aliasEmail, signId or signHtml are left out of the form when
 * null. setAliasPreferences and setSignaturePreferences parse their replies into the same types as
 * their getters. Paths starting with a slash resolve from the host root, while the two
 * notification paths resolve against the base URL's path.
 */
interface SettingsWsDefinition {

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // External Accounts
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get external accounts
     */
    @POST("/webmail/xml/getTelreDor.json")
    suspend fun getTelreDor(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String
    ): Response<WsResponse<ExternalAccountResponse>>

    /**
     * Add external account
     */
    @FormUrlEncoded
    @POST("/webmail/xml/addTelreDor.json")
    suspend fun addTelreDor(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("compoDisplayName") compoDisplayName: String,
        @Field("account") account: String,
        @Field("login") login: String,
        @Field("passwd") passwd: String,
        @Field("sendOnly") sendOnly: Boolean = false,
        @Field("idType") idType: Int = 2,
        @Field("pollingAuto") pollingAuto: Boolean = true,
        @Field("pollingCategory") pollingCategory: String = "pollingNoSettings",
        @Field("pollingType") pollingType: Int = 7,
        @Field("isDedicated") isDedicated: Boolean = false,
        @Field("localFolder") localFolder: String = "SF_INBOX",
        @Field("leave") leave: Boolean = true,
        @Field("addSMTP") addSMTP: Int = 1,
        @Field("smtpType") smtpType: Int = 1
    ): Response<WsResponse<ExternalAccountResponse>>

    /**
     * Update external account
     */
    @FormUrlEncoded
    @POST("/webmail/xml/updateTelreDor.json")
    suspend fun updateExternalAccount(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("accountId") accountId: Long,
        @Field("displayName") displayName: String,
        @Field("compoDisplayName") compoDisplayName: String,
        @Field("account") account: String,
        @Field("login") login: String,
        @Field("passwd") passwd: String,
        @Field("sendOnly") sendOnly: Boolean = false,
        @Field("idType") idType: Int = 2,
        @Field("pollingAuto") pollingAuto: Boolean = true,
        @Field("pollingCategory") pollingCategory: String = "pollingNoSettings",
        @Field("pollingType") pollingType: Int = 7,
        @Field("isDedicated") isDedicated: Boolean = false,
        @Field("localFolder") localFolder: String = "SF_INBOX",
        @Field("leave") leave: Boolean = true
    ): Response<WsResponse<ExternalAccountResponse>>

    /**
     * Delete external account
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteTelreDor.json")
    suspend fun deleteExternalAccount(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("accountId") accountId: Long
    ): Response<WsResponse<StatusResponse>>


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Aliases
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get aliases
     */
    @POST("/webmail/xml/getAliasPreferences.json")
    suspend fun getAliasPreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
    ): Response<WsResponse<AliasPreferencesResponse>>


    /**
     *  Add/Delete alias
     */
    @FormUrlEncoded
    @POST("/webmail/xml/setAliasPreferences.json")
    suspend fun setAliasPreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("aliasId") aliasId: Int?,
        @Field("aliasAction") aliasAction: String,
        @Field("aliasEmail") aliasEmail: String?,
        @Field("domain") domain: String,
        @Field("aliasDisplayName") aliasDisplayName: String?
        ): Response<WsResponse<AliasPreferencesResponse>>


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Signatures
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get signatures
     */
    @POST("/webmail/xml/getSignaturePreferences.json")
    suspend fun getSignaturePreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String
    ): Response<WsResponse<GetSignaturePreferencesResponse>>

    /**
     * Add / Delete signature
     */
    @FormUrlEncoded
    @POST("/webmail/xml/setSignaturePreferences.json")
    suspend fun setSignaturePreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("signAction") signAction: String,
        @Field("signId") signId: Int?,
        @Field("signName") signName: String?,
        @Field("signatureHtml") signHtml: String?
        ): Response<WsResponse<GetSignaturePreferencesResponse>>


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Folders
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get folders configuration
     */
    @POST("/webmail/xml/getPrefCompo.json")
    suspend fun getPrefCompo(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String
    ): Response<WsResponse<GetPrefCompoResponse>>


    /**
     * Set generic preference
     */
    @FormUrlEncoded
    @POST("/webmail/xml/setGenericPrefs.json")
    suspend fun setGenericPrefs(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("prefList[]") prefList: String,
        @Field("typeOfPreference") typeOfPreference: String = "COMPO"
    ): Response<WsResponse<SetGenericPrefsResponse>>


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Notification Filters
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get notification filters preference
     */
    @POST("webmail/xml/getAppliMailNotifPreferences.json")
    suspend fun getAppliMailNotifPreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String
    ):Response<WsResponse<GetAppliMailNotifPreferencesResponse>>

    /**
     * Update notification filters preferences
     */
    @FormUrlEncoded
    @POST("webmail/xml/setAppliMailNotifPreferences.json")
    suspend fun setAppliMailNotifPreferences(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("active") active: Boolean,
        @Field("allDays") allDays: Boolean,
        @Field("allHours") allHours: Boolean,
        @Field("mailTypeToBlock") mailTypeToBlock: String
    ):Response<WsResponse<SetAppliMailNotifPreferencesResponse>>

}

/*
 * Retrofit interface for the four folder operations on the webmail service. Each call is a
 * suspending form-encoded POST that sends the user auth header and the castoken query parameter.
 * It returns the raw Retrofit Response, so callers can read both the HTTP status and the
 * WsResponse body.
 */
package com.welvelia.android.lordatia.ws.folders

import com.welvelia.android.lordatia.ws.commons.WsResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface FolderWsDefinition {

    @FormUrlEncoded
    @POST("/webmail/xml/getFolderList.json")
    suspend fun getFolderList(
        @Header("X-GoLiveAuth-user") userAuth: String?,
        @Query("castoken") token: String?,
        @Field("NOSIZE") noSize: String? = null
    ): Response<WsResponse<FolderListResponse>>

    @FormUrlEncoded
    @POST("/webmail/xml/renameFolder.json")
    suspend fun renameFolder(
        @Header("X-GoLiveAuth-user") userAuth: String?,
        @Query("castoken") token: String?,
        @Field("oldFolderName") oldFolderName: String,
        @Field("newFolderDisplayName") newFolderDisplayName: String,
    ): Response<WsResponse<RenameFolderResponse>>

    @FormUrlEncoded
    @POST("/webmail/xml/createFolder.json")
    suspend fun createFolder(
        @Header("X-GoLiveAuth-user") userAuth: String?,
        @Query("castoken") token: String?,
        @Field("folderName") folderName: String,
        @Field("parentFolderName") parentFolderName: String?,
    ): Response<WsResponse<CreateFolderResponse>>

    /**
     * The folder to delete is sent under the form key FOLDER_0.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteFolder.json")
    suspend fun deleteFolder(
        @Header("X-GoLiveAuth-user") userAuth: String?,
        @Query("castoken") token: String?,
        @Field("FOLDER_0") folderName: String,
    ): Response<WsResponse<DeleteFolderResponse>>

}

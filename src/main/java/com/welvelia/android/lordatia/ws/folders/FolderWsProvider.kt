/*
 * Exposes folder create, delete, list and rename operations as suspend calls against the
 * configured mail service endpoint. One Retrofit instance backs every call. It is built at
 * construction from the endpoint, a client from the token provider and a Gson converter. Each
 * method wraps its request in safeApiCall with its own Report name. It passes the results of
 * refreshAccessToken and fetchToken as the request's first two arguments.
 */
package com.welvelia.android.lordatia.ws.folders

import com.google.gson.GsonBuilder
import com.welvelia.android.lordatia.ws.mails.MailWebService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import tracking.Report
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import app.mail.injection.MailInjector

/**
 * Provider for Folder web services.
 */
class FolderWsProvider(
    private val config: MailDataServiceConfig,
    private val callback: TokenProvider,
    eventHandler: WsErrorHandler,
    injector: MailInjector
) : WsProvider(eventHandler, injector) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MailWebService::class.java)
    }

    private val client = callback.createRequest(false).build()

    /**
     * Property initializers run in declaration order, so client must stay above this builder and
     * retrofit above foldersWebService.
     */
    private val retrofit: Retrofit = Retrofit.Builder().apply {
        baseUrl(config.endpoint)
        client(client)
        // Dates are read and written in a second-precision pattern without fractional seconds or a
        // time zone offset.
        addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
            )
        )
    }.build()

    private val foldersWebService = retrofit.create(FolderWsDefinition::class.java)

    suspend fun createFolder(folderName: String, parentFolderId: String?): WsResult<CreateFolderResponse> = safeApiCall(
        Report("mail_create_folder")
    ) {
        // Both token calls are evaluated inside the block on every invocation, before the request
        // is sent, rather than once at construction.
        foldersWebService.createFolder(
            callback.refreshAccessToken(),
            callback.fetchToken(),
            folderName,
            parentFolderId
        )
    }

    suspend fun deleteFolder(folderId: String): WsResult<DeleteFolderResponse> = safeApiCall(
        Report("mail_delete_folder")
    ) {
        foldersWebService.deleteFolder(
            callback.refreshAccessToken(),
            callback.fetchToken(),
            folderId
        )
    }

    suspend fun getFolderList(): WsResult<FolderListResponse> = safeApiCall(
        Report("mail_get_folder_list")
    ) {
        foldersWebService.getFolderList(
            callback.refreshAccessToken(),
            callback.fetchToken()
        )
    }

    suspend fun renameFolder(folderId: String, newName: String): WsResult<RenameFolderResponse> = safeApiCall(
        Report("mail_rename_folder")
    ) {
        foldersWebService.renameFolder(
            callback.refreshAccessToken(),
            callback.fetchToken(),
            folderId,
            newName
        )
    }
}

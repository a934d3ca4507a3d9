/*
 * Exposes the mail web service as suspend methods. Each method first gets two tokens from the
 * TokenProvider, refreshAccessToken and then fetchToken, and passes them with its arguments to a
 * Retrofit interface built on a single OkHttp client. Most calls run through the inherited
 * safeApiCall with a Report that names the operation, sometimes with a Bundle of ids. Attachments
 * leave that path. External downloads go to the system DownloadManager with an auth header, a
 * castoken query parameter and the client's cookies, and are then polled until they finish, fail,
 * or hit a retry or time limit. Internal and inline downloads run direct OkHttp calls and sort the
 * response by its body.
 */
package com.welvelia.android.lordatia.ws.mails

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceResponse
import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import app.mail.convert.EnumWireConverterFactory
import app.mail.convert.SpamVerdict
import app.database.entity.AttachmentEntity
import exception.DownloadManagerException
import app.mail.injection.MailInjector
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.welvelia.android.lordatia.ws.mails.MailWebService.ProgressInterceptor
import mail.model.SearchField
import mail.model.SimpleContact
import mail.model.StatusFailure
import tracking.Report
import app.mail.repository.MailDataServiceConfig
import app.mail.repository.TokenProvider
import app.result.DataError
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ws.support.WsErrorHandler
import ws.support.WsProvider
import ws.support.WsResult

/**
 * Holds no mutable state besides what the built client and Retrofit carry, so every method can be
 * called independently; only the download monitor keeps local loop state.
 */
class MailWsProvider(
    private val config: MailDataServiceConfig,
    private val callback: TokenProvider,
    eventHandler: WsErrorHandler,
    private val injector: MailInjector,
) : WsProvider(eventHandler, injector) {

    /**
     * Built once from createRequest(false) and shared by Retrofit, the inline download, the cookie
     * lookup for DownloadManager and, through newBuilder, the internal download client with
     * progress.
     */
    private val httpClient: OkHttpClient = callback.createRequest(false).build()
    /**
     * Retrofit asks converter factories in registration order, so Gson is tried first; its date
     * pattern carries no zone field. Building here also requires config.endpoint to end with a
     * slash, which getAttachmentUri relies on.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(httpClient)
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
            )
        )
        .addConverterFactory(EnumWireConverterFactory())
        .build()
    /**
     * One generated implementation covers every endpoint used below, not only folder operations.
     */
    private val foldersWebService: MailWsDefinition = retrofit.create(MailWsDefinition::class.java)

    suspend fun deleteMails(
        mailIds: String,
        folderId: String,
        readOnly: Boolean
    ): WsResult<DeletedMailsResponse> = safeApiCall(Report("mail_delete_mails")) {
        // The access token and the token from fetchToken are fetched fresh on each call and always
        // passed as the first two arguments, in this order.
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        // readOnly is sent as the integer 1 or 0, not as a boolean.
        foldersWebService.deleteMails(
            token,
            cloudToken,
            mailIds,
            folderId,
            if (readOnly) 1 else 0
        )
    }

    /**
     * Shares its report name with addNewsletterTag, so both appear under the same tracking event.
     */
    suspend fun markAsFavorite(
        mailId: String,
        folderId: String
    ): WsResult<MarkAsResponse> = safeApiCall(Report("mail_create_mail_tag")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()

        foldersWebService.markAsFavorite(
            token,
            cloudToken,
            folderId,
            mailId
        )
    }

    suspend fun markAsRead(
        mailId: String,
        folderId: String
    ): WsResult<MarkAsResponse> = safeApiCall(Report("mail_mark_as_read")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        foldersWebService.markAsRead(
            token,
            cloudToken,
            folderId,
            mailId
        )
    }

    suspend fun markAsUnread(
        mailId: String,
        folderId: String
    ): WsResult<MarkAsResponse> = safeApiCall(Report("mail_mark_as_unread")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        foldersWebService.markAsUnread(
            token,
            cloudToken,
            folderId,
            mailId
        )
    }

    /**
     * mailIds may be null and is forwarded unchanged.
     */
    suspend fun moveMails(
        mailIds: String?,
        sourceFolderId: String,
        targetFolderId: String
    ): WsResult<MoveMailsResponse> = safeApiCall(Report("mail_move_mails")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        foldersWebService.moveMails(
            token,
            cloudToken,
            sourceFolderId,
            targetFolderId,
            mailIds
        )
    }

    suspend fun saveAsDraft(
        mailId: Long?,
        folderId: String,
        subject: String,
        body: String,
        to: List<SimpleContact>?,
        cc: List<SimpleContact>?,
        bcc: List<SimpleContact>?
    ): WsResult<DraftMailResponse> {
        // The report Bundle is built before the call; a null mailId is recorded as 0 there, while
        // the service still receives null.
        val bundle = Bundle()
        bundle.putLong("i", mailId ?: 0L)
        return safeApiCall(Report("mail_save_as_draft", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // Contacts without a quotedAddress are dropped, and the rest are joined with ", ". A
            // null list stays null, while an empty list (or one with no addresses) becomes "".
            val tos = to?.mapNotNull { it.quotedAddress }?.joinToString()
            val ccs = cc?.mapNotNull { it.quotedAddress }?.joinToString()
            val bccs = bcc?.mapNotNull { it.quotedAddress }?.joinToString()
            foldersWebService.saveAsDraft(
                token,
                cloudToken,
                mailId,
                folderId,
                folderId,
                tos,
                ccs,
                bccs,
                subject,
                body
            )
        }
    }

    suspend fun addNewsletterTag(
        mailIds: List<Long>,
        tag: String
    ): WsResult<TagAddedResponse> = safeApiCall(Report("mail_create_mail_tag")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        // Each id is paired with the tag by a literal percent sign: ids [12, 13] with tag "news"
        // give ["12%news", "13%news"].
        val call = mailIds.map { "$it%$tag" }
        foldersWebService.addNewsletterTag(
            token,
            cloudToken,
            call
        )
    }

    /**
     * Builds the same id%tag list as addNewsletterTag and sends it to the delete endpoint.
     */
    suspend fun deleteNewsletterTag(mailIds: List<Long>, tag: String): WsResult<TagDeletedResponse> {
        return safeApiCall(Report("mail_delete_mail_tag")) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            val call = mailIds.map { "$it%$tag" }
            foldersWebService.deleteNewsletterTag(token, cloudToken, call)
        }
    }

    suspend fun searchMails(
        folderId: String,
        searchField: SearchField,
        startMailIndex: Long,
        endMailIndex: Long
    ): WsResult<SearchMailsResponse> = safeApiCall(Report("mail_search_mails")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        // The searchField decides which criteria get the value: ALL fills subject, sender,
        // recipients and body; SUBJECT, FROM and TO fill only their own field; other values leave
        // all four null. The value passed is the folderId argument, and the page size is fixed at
        // 45.
        foldersWebService.searchMails(
            token,
            cloudToken,
            subject = if (searchField == SearchField.ALL || searchField == SearchField.SUBJECT) folderId else null,
            sender = if (searchField == SearchField.ALL || searchField == SearchField.FROM) folderId else null,
            recipients = if (searchField == SearchField.ALL || searchField == SearchField.TO) folderId else null,
            body = if (searchField == SearchField.ALL) folderId else null,
            start = startMailIndex,
            end = endMailIndex,
            displayMailNb = 45L,
        )
    }

    suspend fun getMailHeaderList(
        folderId: String,
        startMailIndex: Long,
        endMailIndex: Long,
        withExternals: Boolean? = false
    ): WsResult<MailHeaderListResponse> {
        // The report records folder, start and end under the keys f, s and e.
        val bundle = Bundle()
        bundle.putString("f", folderId)
        bundle.putLong("s", startMailIndex)
        bundle.putLong("e", endMailIndex)
        return safeApiCall(Report("mail_get_mail_header_list", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // withExternals is nullable with a default of false and is sent as
            // updateExtFolderTimeRefresh; start and end bound the requested range, and
            // displayMailNb stays 45.
            foldersWebService.getMailHeaderList(
                token,
                cloudToken,
                folderId,
                displayMailNb = 45L,
                updateExtFolderTimeRefresh = withExternals,
                start = startMailIndex,
                end = endMailIndex
            )
        }
    }

    suspend fun getMail(
        folderId: String,
        mailId: Long
    ): WsResult<MailResponse> {
        val bundle = Bundle()
        bundle.putString("f", folderId)
        bundle.putLong("i", mailId)
        return safeApiCall(Report("mail_get_mail", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // Preview generation is always switched off for this call.
            foldersWebService.getMail(token, cloudToken, folderId, mailId, generatePreviewTransco = false)
        }
    }

    suspend fun sendMail(
        mailId: Long?,
        folderId: String,
        subject: String,
        body: String,
        to: List<SimpleContact>,
        cc: List<SimpleContact>,
        bcc: List<SimpleContact>
    ): WsResult<SendMailResponse> {
        // As in saveAsDraft, only the report maps a null mailId to 0.
        val bundle = Bundle()
        bundle.putLong("i", mailId ?: 0L)
        return safeApiCall(Report("mail_send_mail", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // The lists are not nullable here, so each recipient field is always a string, "" when
            // no contact has an address. The two leading nulls are fixed arguments.
            val tos = to.mapNotNull { it.quotedAddress }.joinToString()
            val ccs = cc.mapNotNull { it.quotedAddress }.joinToString()
            val bccs = bcc.mapNotNull { it.quotedAddress }.joinToString()
            foldersWebService.sendMail(
                token,
                cloudToken,
                null,
                null,
                mailId,
                folderId,
                folderId,
                tos,
                ccs,
                bccs,
                subject,
                body
            )
        }
    }

    /**
     * Shares its report name with deleteNewsletterTag.
     */
    suspend fun unmarkAsFavorite(
        mailId: String,
        folderId: String
    ): WsResult<MarkAsResponse> = safeApiCall(Report("mail_delete_mail_tag")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()

        foldersWebService.unmarkAsFavorite(
            token,
            cloudToken,
            folderId,
            mailId
        )
    }

    suspend fun addAttachment(
        attachmentName: String,
        contentType: MediaType,
        attachment: File
    ): WsResult<AddAttachmentResponse> = safeApiCall(Report("mail_add_attachment")) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        // The name is sent as a body part without a media type; the file part uses the given
        // contentType and reads the file when the request is written.
        foldersWebService.addAttachment(
            token,
            cloudToken,
            fileName = attachmentName.toRequestBody(),
            file = attachment.asRequestBody(contentType)
        )
    }

    /**
     * Reports folder and mail id under f and i, like getMail and forwardMail.
     */
    suspend fun replyMail(mailId: Long, folderId: String): WsResult<MailResponse> {
        val bundle = Bundle()
        bundle.putString("f", folderId)
        bundle.putLong("i", mailId)
        return safeApiCall(Report("mail_reply_mail", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            foldersWebService.replyMail(
                token,
                cloudToken,
                folderId,
                mailId
            )
        }
    }


    /**
     * Builds the signed URL, enqueues a system download and suspends while polling it. Any
     * exception in these steps (URI parsing, token fetch, missing URI parts, enqueue or cursor
     * access) becomes STATUS_FAILED with ERROR_UNKNOWN, carrying the folder path passed in rather
     * than a file path.
     */
    suspend fun downloadAttachmentToExternalStorage(
        attachmentLink: String,
        attachmentDownloadPath: String,
        expectedAttachment: AttachmentEntity,
        progressLiveData: MutableLiveData<Int>,
        shouldNotify: Boolean
    ): AttachmentDownloadManagerResult {
        try {
            val attachmentUri = getAttachmentUri(attachmentLink)

            val finalUri = getFullDownloadUrlWithToken(attachmentUri)

            val (request, downloadManager) = buildDownloadManager(
                finalUri, attachmentDownloadPath, expectedAttachment, shouldNotify
            )
            // The id returned by enqueue identifies this download for every later query and for
            // remove.
            val downloadId = downloadManager.enqueue(request)
            val result = monitorDownloadAttachmentProgress(
                progressLiveData, downloadManager, downloadId, expectedAttachment
            )
            return result
        } catch (e: Exception) {
            return AttachmentDownloadManagerResult(
                DownloadManager.STATUS_FAILED,
                DownloadManager.ERROR_UNKNOWN,
                attachmentDownloadPath
            )
        }
    }

    /**
     * DownloadManager.remove cancels the download and drops its entry. The -1, -1 pair marks an
     * abandoned download and cannot be confused with the DownloadManager status constants, which
     * are positive.
     */
    private fun cancelDownload(
        downloadManager: DownloadManager, downloadId: Long
    ): AttachmentDownloadManagerResult {
        downloadManager.remove(downloadId)
        return AttachmentDownloadManagerResult(-1, -1)
    }

    /**
     * The auth header carries the access token, while the URL carries the fetchToken value as
     * castoken, so the system download sends both.
     */
    @Throws(DownloadManagerException::class)
    private suspend fun buildDownloadManager(
        finalUri: Uri,
        attachmentDownloadFolderPath: String,
        expectedAttachment: AttachmentEntity,
        showNotification: Boolean
    ): Pair<DownloadManager.Request, DownloadManager> {
        val cloudToken: String = callback.refreshAccessToken()
        // The file lands in the public external folder named by the path argument, under the
        // attachment's own name.
        val request = DownloadManager.Request(finalUri)
            .addRequestHeader("X-GoLiveAuth-user", cloudToken)
            .setTitle(expectedAttachment.attachmentName)
            .setDescription(expectedAttachment.attachmentName)
            .setDestinationInExternalPublicDir(attachmentDownloadFolderPath, expectedAttachment.attachmentName)
            .setMimeType(expectedAttachment.mimeType)

        // Without the flag the request keeps the DownloadManager default visibility.
        if (showNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        // Forward the session cookies of the HTTP client to the system download
        val cookieUrl = HttpUrl.Builder().scheme(finalUri.scheme!!).host(finalUri.host!!).encodedPath(finalUri.path!!).build()
        val cookies = httpClient.cookieJar.loadForRequest(cookieUrl)
        // Cookies are joined with ";" and no space; when the jar holds none, the header value is
        // empty.
        request.addRequestHeader(
            "Cookie", cookies.joinToString(";") { "${it.name}=${it.value}" }
        )
        // The service comes from the application context held by the injector.
        val downloadManager =
            injector.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return Pair(request, downloadManager)
    }

    /**
     * Queries the download row in a loop until one branch sets finished. Each pass posts a
     * percentage to progressLiveData, then chooses by status. Only PAUSED, PENDING and RUNNING
     * wait 500 ms before the next query.
     */
    private suspend fun monitorDownloadAttachmentProgress(
        progressLiveData: MutableLiveData<Int>,
        downloadManager: DownloadManager,
        downloadId: Long,
        expectedAttachment: AttachmentEntity
    ): AttachmentDownloadManagerResult {
        var finished = false
        // reason stays -1 unless the download fails, so successful and abandoned results also
        // carry -1.
        var reason = -1
        // Returned as is when the cursor is null or has no row.
        var result = AttachmentDownloadManagerResult(-1, reason)
        // Counts consecutive PAUSED or PENDING polls and is reset by each RUNNING poll. With a
        // retry setting of 20, a download stuck in pending is abandoned after about 20 × 500 ms =
        // 10 s.
        var timeoutRetriesCount = 0
        // The timeout is measured from here across all states but is checked only while RUNNING.
        val start = System.currentTimeMillis()

        val report = Report("mail_download_attachment")

        do {
            val cursor: Cursor? = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            if (null != cursor) {
                cursor.use {
                    if (cursor.moveToFirst()) {
                        val soFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                        // Fall back on the announced size while the download manager does not know it yet
                        val max = if (total > 0) {
                            total
                        } else {
                            expectedAttachment.attachmentSize.toInt()
                        }
                        // The multiplication is done in Long so large files cannot overflow Int:
                        // 30,000,000 bytes × 100 exceeds Int range. Example: 512,000 of 2,048,000
                        // bytes gives 25.
                        progressLiveData.postValue((soFar * 100L / max).toInt())
                        when (val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                            DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING -> {
                                timeoutRetriesCount++
                                delay(500L)
                                // The check follows the delay, so the last wait happens before the
                                // cancel.
                                if (timeoutRetriesCount >= injector.appConfig.downloadAttachmentRetry) {
                                    injector.eventReporter.reportResource(
                                        report,
                                        DataError.Message("Retry:" + injector.appConfig.downloadAttachmentRetry)
                                    )
                                    result = cancelDownload(downloadManager, downloadId)
                                    finished = true
                                }
                            }
                            DownloadManager.STATUS_FAILED -> {
                                // The DownloadManager reason code is both reported and returned
                                // with STATUS_FAILED.
                                reason =
                                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                                injector.eventReporter.reportResource(report, DataError.Failure(StatusFailure(reason)))
                                result = AttachmentDownloadManagerResult(status, reason)
                                finished = true
                            }
                            DownloadManager.STATUS_RUNNING -> {
                                delay(500L)
                                timeoutRetriesCount = 0
                                // Elapsed time since monitoring started
                                val timeOverFlow = System.currentTimeMillis() - start
                                // Example: a timeout setting of 60,000 ms cancels a download still
                                // running 60 s after monitoring began, even though progress
                                // continues.
                                if (timeOverFlow > injector.appConfig.downloadAttachmentTimeout) {
                                    injector.eventReporter.reportResource(
                                        report,
                                        DataError.Message("Timer:" + injector.appConfig.downloadAttachmentTimeout)
                                    )
                                    result = cancelDownload(downloadManager, downloadId)
                                    finished = true
                                }
                            }
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                val localUri: String = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                                val originalPath = localUri.substringAfter("file://")
                                val path = try {
                                    URLDecoder.decode(originalPath, StandardCharsets.UTF_8.name())
                                } catch (e: Exception) {
                                    originalPath
                                }
                                result = AttachmentDownloadManagerResult(
                                    status, reason, path
                                )
                                finished = true
                                // A null error tells the reporter that the download succeeded.
                                injector.eventReporter.reportResource<Any>(report, null)
                            }
                            else -> {
                                // Unknown status: give up on the download
                                result = cancelDownload(downloadManager, downloadId)
                                finished = true
                            }
                        }
                    } else {
                        // The row disappeared, for example after removal elsewhere, so the loop
                        // stops with the initial result.
                        finished = true
                    }
                }
            } else {
                finished = true
            }
        } while (!finished)
        return result
    }

    /**
     * Appends castoken with "?" when the URI has no query and "&" otherwise:
     * ".../webmail/att?id=5" becomes ".../webmail/att?id=5&castoken=<encoded>". The token is
     * fetched and form-encoded on the IO dispatcher.
     */
    private suspend fun getFullDownloadUrlWithToken(attachmentUri: Uri): Uri {
        val urlBuilder = StringBuilder(attachmentUri.toString())
        if (attachmentUri.query.isNullOrBlank()) {
            urlBuilder.append("?")
        } else {
            urlBuilder.append("&")
        }
        urlBuilder.append("castoken=")

        val tokenEncoded = withContext(Dispatchers.IO) {
            URLEncoder.encode(callback.fetchToken(), "UTF-8")
        }

        urlBuilder.append(tokenEncoded)

        return Uri.parse(urlBuilder.toString())
    }

    /**
     * Reverses getAttachmentUri by removing the endpoint and "webmail/" prefix. A URI without that
     * prefix comes back unchanged as a string, and null gives null.
     */
    fun toRelativeWebmailPath(uri: Uri?): String? {
        return uri?.toString()?.removePrefix(config.endpoint + "webmail/")
    }

    /**
     * Plain concatenation is enough because the endpoint already ends with a slash, which Retrofit
     * required at construction.
     */
    fun getAttachmentUri(attachmentLink: String): Uri {
        return Uri.parse(config.endpoint + "webmail/" + attachmentLink)
    }

    /**
     * Downloads into memory through OkHttp instead of DownloadManager. It builds the castoken URL
     * inline, as getFullDownloadUrlWithToken does, and adds the auth header. Any Throwable,
     * including token or network errors, becomes a Failure with that cause.
     */
    suspend fun downloadAttachmentToInternalStorage(
        attachmentLink: String,
        expectedSize: Long,
        progressLiveData: MutableLiveData<Int>
    ): WsResult<ResponseBody> {
        return try {
            val attachmentUri = getAttachmentUri(attachmentLink)

            val urlBuilder = StringBuilder(attachmentUri.toString())

            if (attachmentUri.query.isNullOrBlank()) {
                urlBuilder.append("?")
            } else {
                urlBuilder.append("&")
            }
            urlBuilder.append("castoken=")

            val tokenEncoded = withContext(Dispatchers.IO) {
                URLEncoder.encode(callback.fetchToken(), "UTF-8")
            }

            urlBuilder.append(tokenEncoded)

            val requestBuilder = Request.Builder().url(urlBuilder.toString())
            val cloudToken: String = callback.refreshAccessToken()
            val request: Request = requestBuilder.header("X-GoLiveAuth-user", cloudToken).build()
            // newBuilder copies the shared client's settings and adds the progress interceptor to
            // this copy only, so other calls are not affected.
            val okHttpClient = httpClient.newBuilder()
                .addNetworkInterceptor(ProgressInterceptor(expectedSize, progressLiveData)).build()
            val call = okHttpClient.newCall(request)
            // The call runs blocking on the coroutine's current dispatcher; no withContext switch
            // surrounds it.
            val response = FirebasePerfOkHttpClient.execute(call)

            val body = response.body
            when {
                // A missing body and an empty body both give Failure, and the empty one is closed
                // first. An unknown length (-1) is not 0, so it continues to the content-type
                // check.
                body == null -> WsResult.Failure(
                    message = "body is missing", cause = Exception("missing body")
                )

                body.contentLength() == 0L -> {
                    body.close()
                    WsResult.Failure(
                        message = "content length is empty", cause = Exception("empty content length")
                    )
                }

                // Only this content type is read as the server's JSON status envelope; its status
                // and mnemo are returned in Error together with the body. If parsing fails, the
                // body is treated as the attachment.
                body.contentType() == "text/json;charset=UTF-8".toMediaType() -> try {
                    val gson = Gson()
                    val error = gson.fromJson(body.charStream(), WsAttachmentResponse::class.java)
                    WsResult.Error(error.response.status, body, error.response.embeddedStatus.mnemo)
                } catch (e: JsonParseException) {
                    WsResult.Success(body)
                }

                else -> WsResult.Success(body)
            }
        } catch (t: Throwable) {
            WsResult.Failure(cause = t)
        }
    }

    /**
     * Serves inline mail resources to a WebView. The result is null when the body is missing or
     * empty, when it parses as a JSON status envelope, or when anything throws. Otherwise the open
     * byte stream is handed over unclosed, so the consumer of the WebResourceResponse owns it.
     */
    suspend fun downloadInlineAttachment(attachmentUri: Uri): WebResourceResponse? {
        return try {
            val urlBuilder = StringBuilder(attachmentUri.toString())

            if (attachmentUri.query.isNullOrBlank()) {
                urlBuilder.append("?")
            } else {
                urlBuilder.append("&")
            }
            urlBuilder.append("castoken=")

            val tokenEncoded = withContext(Dispatchers.IO) {
                URLEncoder.encode(callback.fetchToken(), "UTF-8")
            }

            urlBuilder.append(tokenEncoded)

            val request = Request.Builder().url(urlBuilder.toString()).header(
                "X-GoLiveAuth-user", callback.refreshAccessToken()
            ).build()
            val call = httpClient.newCall(request)
            val response = FirebasePerfOkHttpClient.execute(call)


            // run is skipped when the body is null, so the whole expression yields null.
            response.body?.run {
                val body = this
                when {
                    body.contentLength() == 0L -> {
                        body.close()
                        null
                    }

                    // A JSON body is an error answer from the server, not the attachment
                    body.contentType() == "text/json;charset=UTF-8".toMediaType() -> try {
                        val gson = Gson()
                        // The parsed object is discarded; parsing without an exception is enough
                        // to treat the body as an error.
                        gson.fromJson(body.charStream(), WsAttachmentResponse::class.java)
                        body.close()
                        null
                    } catch (e: JsonParseException) {
                        // The MIME string keeps only type/subtype, dropping parameters, and the
                        // charset name is null when the content type has none.
                        WebResourceResponse(
                            body.contentType()?.let { mediaType -> "${mediaType.type}/${mediaType.subtype}" },
                            body.contentType()?.charset(null)?.name(),
                            body.byteStream()
                        )
                    }

                    else -> {
                        WebResourceResponse(
                            body.contentType()?.let { mediaType -> "${mediaType.type}/${mediaType.subtype}" },
                            body.contentType()?.charset(null)?.name(),
                            body.byteStream()
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Unlike replyMail and forwardMail, only the mail id is sent and reported.
     */
    suspend fun editMail(mailId: Long): WsResult<MailResponse> {
        val bundle = Bundle()
        bundle.putLong("i", mailId)
        return safeApiCall(Report("mail_edit_mail", parameters = bundle)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            foldersWebService.editMail(
                token,
                cloudToken,
                idMail = mailId
            )
        }
    }

    suspend fun deleteAttachment(attachmentId: Int): WsResult<DeleteAttachmentResponse> =
        safeApiCall(Report("mail_delete_attachment")) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // The last argument is a fixed literal.
            foldersWebService.deleteAttachment(token, cloudToken, attachmentId, "ONE")
        }

    suspend fun signalAsSpamOrPhishing(
        mails: List<String>,
        verdict: SpamVerdict
    ): WsResult<SpamOrPhishingResponse> = safeApiCall(
        Report("mail_signal_as_spam_or_phishing")
    ) {
        val token = callback.refreshAccessToken()
        val cloudToken = callback.fetchToken()
        // The verdict is passed as the enum itself, and the registered converters decide its wire
        // form.
        foldersWebService.signalAsSpamOrPhishing(token, cloudToken, mails, verdict)
    }

    /**
     * Uses the same report name as deleteMails; the f parameter carries the folder name.
     */
    suspend fun emptyingFolder(folderFunctionalName: String): WsResult<DeletedMailsResponse> {
        val parameters = Bundle()
        parameters.putString("f", folderFunctionalName)
        return safeApiCall(Report("mail_delete_mails", parameters = parameters)) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            foldersWebService.emptyingFolder(token, cloudToken, folderFunctionalName)
        }
    }

    suspend fun unsubscribeNewsletter(uid: String, folderId: Long): WsResult<MarkAsResponse> {
        return safeApiCall(
            Report("mail_unsubscribe_newsletter")
        ) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            // The folder id is sent as a string. The last argument is true unless uid is exactly
            // "SF_TRASH".
            foldersWebService.unsubscribeNewsletter(
                token,
                cloudToken,
                uid,
                folderId.toString(),
                uid != "SF_TRASH"
            )
        }
    }

    suspend fun forwardMail(mailId: Long, folderId: String): WsResult<MailResponse> {
        val parameters = Bundle()
        parameters.putString("f", folderId)
        parameters.putLong("i", mailId)
        return safeApiCall(
            Report("mail_forward_mail", parameters = parameters)
        ) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            foldersWebService.forwardMail(token, cloudToken, folderId, mailId)
        }
    }

    /**
     * Takes no arguments beyond the two tokens.
     */
    suspend fun freeCompositionSpace(): WsResult<StatusResponse> {
        return safeApiCall(Report("mail_free_composition_space")) {
            val token = callback.refreshAccessToken()
            val cloudToken = callback.fetchToken()
            foldersWebService.freeCompositionSpace(token, cloudToken)
        }
    }

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(MailWsProvider::class.java)
    }
}

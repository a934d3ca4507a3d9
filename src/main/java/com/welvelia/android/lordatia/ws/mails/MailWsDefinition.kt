package com.welvelia.android.lordatia.ws.mails

import app.mail.convert.DateMatchMode
import app.mail.convert.SpamVerdict
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.welvelia.android.lordatia.ws.commons.WsResponse
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Mail Web Services definition
 */
interface MailWsDefinition {

    @GET
    suspend fun downloadAttachment(
            @Url attachmentLink: String,
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String
    ): ResponseBody

    /**
     * Shares createMailTag.json with addNewsletterTag. This variant sets the system flag FLAGGED
     * and sends the ids as one IDMSG string within a FOLDER, while addNewsletterTag sends a user
     * flag and an IDMSG[] list. Kotlin supplies the defaults before Retrofit sees the call, so
     * flagSystem and OPERATION_ERROR_MODE=1 are always in the form.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/createMailTag.json")
    suspend fun markAsFavorite(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") mailIdList: String,
        @Field("flagSystem") flagSystem: String = "FLAGGED",
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<MarkAsResponse>>

    /**
     * Mirrors markAsFavorite against deleteMailTag.json with the same fields and defaults, so
     * clearing FLAGGED takes the same folder and id string that set it.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteMailTag.json")
    suspend fun unmarkAsFavorite(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") mailIdList: String,
        @Field("flagSystem") flagSystem: String = "FLAGGED",
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<MarkAsResponse>>

    /**
     * Takes the whole selection as a single IDMSG string rather than a list, so joining several
     * ids is left to the caller.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/markAsUnread.json")
    suspend fun markAsUnread(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") mailIdList: String,
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<MarkAsResponse>>

    /**
     * Uses the same form as markAsUnread, and only the endpoint differs; both replies are read
     * into MarkAsResponse, like the favorite calls.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/markAsRead.json")
    suspend fun markAsRead(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") mailIdList: String,
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<MarkAsResponse>>

    /**
     * Acts on one message id; moveToTrash goes out as the text true or false, taken from Boolean's
     * string form.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/unsubscribeNewsletter.json")
    suspend fun unsubscribeNewsletter(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") mailId: String,
        @Field("move_to_trash") moveToTrash: Boolean
    ): Response<WsResponse<MarkAsResponse>>

    /**
     * Each element of mailId becomes its own IDMSG[] field, so listOf("a", "b") posts
     * IDMSG[]=a&IDMSG[]=b, and an empty list posts no id. action is turned into text by Retrofit's
     * string converter, which by default uses the enum's toString().
     */
    @FormUrlEncoded
    @POST("/webmail/xml/signalAsSpamOrPhishing.json")
    suspend fun signalAsSpamOrPhishing(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("IDMSG[]") mailId: List<String>,
        @Field("action") action: SpamVerdict
    ): Response<WsResponse<SpamOrPhishingResponse>>

    /**
     * Posts to the same createMailTag.json as markAsFavorite, but with a user flag (NEWSLETTER by
     * default) and no FOLDER field; the ids go out as repeated IDMSG[] fields.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/createMailTag.json")
    suspend fun addNewsletterTag(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("IDMSG[]") mailIdList: List<String>,
        @Field("flagUser") flagUser: String = "NEWSLETTER",
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<TagAddedResponse>>

    /**
     * Undoes addNewsletterTag through deleteMailTag.json with the same field layout and defaults.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteMailTag.json")
    suspend fun deleteNewsletterTag(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("IDMSG[]") mailIdList: List<String>,
        @Field("flagUser") flagUser: String = "NEWSLETTER",
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<TagDeletedResponse>>

    /**
     * A null attachmentPosition drops the POSITION field from the form because Retrofit skips null
     * field values, while TYPE is always sent.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteAttachment.json")
    suspend fun deleteAttachment(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("POSITION") attachmentPosition: Int?,
        @Field("TYPE") deleteType: String
    ): Response<WsResponse<DeleteAttachmentResponse>>

    /**
     * Sends a multipart upload in which each RequestBody becomes one named part. _nsyn defaults to
     * the one-character body "x", and because it comes before fileName and file, callers keep that
     * default only by passing those two by name.
     */
    @Multipart
    @POST("/webmail/xml/addAttachment.json")
    suspend fun addAttachment(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Part("_nsyn") nsyn: RequestBody = "x".toRequestBody(),
            @Part("name") fileName: RequestBody,
            @Part("file") file: RequestBody
    ): Response<WsResponse<AddAttachmentResponse>>

    /**
     * Each nullable criterion is left out of the form when null, so only the filters a caller sets
     * reach the server; a call with just the two credentials posts advancedSearch=TRUE alone.
     * advancedSearch is the upper-case string TRUE, while Boolean fields go out as lower-case true
     * or false. idFlagsList repeats flagId[] once per element, whereas senders is a single string
     * under sender[].
     */
    @FormUrlEncoded
    @POST("/webmail/xml/searchMails.json")
    suspend fun searchMails(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("advancedSearch") advancedSearch: String = "TRUE",
            @Field("object") subject: String? = null,
            @Field("body") body: String? = null,
            @Field("sender") sender: String? = null,
            @Field("sender[]") senders: String? = null,
            @Field("recipients") recipients: String? = null,
            @Field("flagId") idFlag: String? = null,
            @Field("flagId[]") idFlagsList: List<String>? = null,
            @Field("when") whenParam: DateMatchMode? = null,
            @Field("inbox") inbox: String? = null,
            @Field("outbox") outbox: String? = null,
            @Field("draft") draft: String? = null,
            @Field("trash") trash: String? = null,
            @Field("junk") junk: String? = null,
            @Field("allFolder") allFolder: String? = null,
            @Field("userFolder") userFolder: String? = null,
            @Field("FOLDER") folder: String? = null,
            @Field("day") day: Long? = null,
            @Field("month") month: Long? = null,
            @Field("year") year: Long? = null,
            @Field("endday") endDay: Long? = null,
            @Field("endmonth") endMonth: Long? = null,
            @Field("endyear") endYear: Long? = null,
            @Field("fileName") fileName: String? = null,
            @Field("PAGE") page: Long? = null,
            @Field("NBDISPLAYMSG") displayMailNb: Long? = null,
            @Field("SORTBY") sortBy: Long? = null,
            @Field("START") start: Long? = null,
            @Field("END") end: Long? = null,
            @Field("displayPreview") displayPreview: Boolean? = null,
            @Field("minSize") minSize: Int? = null,
            @Field("maxSize") maxSize: Int? = null,
            @Field("globalANDOperator") andOperator: Boolean? = null,
            @Field("saveSearchInSession") saveSearchInSession: Boolean? = null,
            @Field("force_imap_search") forceImapSearch: Boolean? = null,
            @Field("SEARCH_ID") idSearch: String? = null,
            @Field("mustDecodeFromPunyCode") mustDecodeFromPunyCode: Boolean? = null,
            @Field("doIndexation") doIndexation: Boolean? = null,
            @Field("FETCH_PROFILE_NAME") fetchProfileName: String? = null,
            @Field("COMPUTE_NB_MSGINFOLDER") nbMailInFolder: Boolean? = null
    ): Response<WsResponse<SearchMailsResponse>>

    /**
     * uids is one nullable string; when it is null, the uids field is omitted and only the source
     * and destination folders are sent.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/moveMails.json")
    suspend fun moveMails(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") folder: String,
            @Field("FOLDER_DEST") destFolder: String,
            @Field("uids") uids: String?,
            @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<MoveMailsResponse>>
    /**
     * Empty a mail folder
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteMails.json")
    suspend fun emptyingFolder(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") functionalName: String,
            @Field("SAVE_INTO_TRASH") saveIntoTrash: Int = 0,
            @Field("all") all: Boolean = true
    ): Response<WsResponse<DeletedMailsResponse>>

    /**
     * Shares deleteMails.json with emptyingFolder, which sends all=true and no uids. Here both
     * uids and SAVE_INTO_TRASH are required, so the caller always chooses whether the mails go to
     * trash; emptyingFolder defaults that choice to 0.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/deleteMails.json")
    suspend fun deleteMails(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("uids") uids: String,
        @Field("SAVE_INTO_TRASH") saveIntoTrash: Int,
        @Field("OPERATION_ERROR_MODE") operationErrorMode: Int = 1
    ): Response<WsResponse<DeletedMailsResponse>>

    /**
     * Only FOLDER is required, and every paging, sorting and counting option is omitted when null,
     * which leaves its value to the server. START/END and PAGE/NBDISPLAYMSG are separate fields,
     * so a caller may send either pair.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/getMailHeaderList.json")
    suspend fun getMailHeaderList(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") folder: String,
            @Field("PAGE") page: Long? = null,
            @Field("NBDISPLAYMSG") displayMailNb: Long? = null,
            @Field("SORTBY") sortBy: Long? = null,
            @Field("FLAGS_FILTER_TYPE") flagsFilterType: Long? = null,
            @Field("UPDATE_EXTFOLDER_TIME_REFRESH") updateExtFolderTimeRefresh: Boolean? = null,
            @Field("START") start: Long? = null,
            @Field("END") end: Long? = null,
            @Field("returnProfileId") returnProfileId: String? = null,
            @Field("TREAT_EMBEDDED_AS_ATTACHMENT") treatEmbeddedAsAttachment: Boolean? = null,
            @Field("FETCH_PROFILE_NAME") fetchProfileName: String? = null,
            @Field("COMPUTE_NB_UNREADMSG") nbUnreadMail: Boolean? = null,
            @Field("IGNORE_UPDATE_SESSION") ignoreUpdateSession: Boolean? = null,
            @Field("AUTHORISED_RETURN_PROFILE_ID_LIST") returnProfileIdList: Boolean? = null,
            @Field("COMPUTE_NB_MSGINFOLDER") nbMailInFolder: Boolean? = null
    ): Response<WsResponse<MailHeaderListResponse>>

    /**
     * Free composition space
     */
    @POST("/webmail/xml/freeCompositionSpace.json")
    suspend fun freeCompositionSpace(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String
    ): Response<WsResponse<StatusResponse>>

    /**
     * Unlike the flag calls, IDMSG here is a single numeric id, sent as its decimal text. All
     * other fields are nullable and left out when null, so the smallest call posts just FOLDER and
     * IDMSG.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/getMail.json")
    suspend fun getMail(
        @Header("X-GoLiveAuth-user") userAuth: String,
        @Query("castoken") token: String,
        @Field("FOLDER") folder: String,
        @Field("IDMSG") idMail: Long,
        @Field("EMBEDDED_PREPEND") embeddedPrepend: String? = null,
        @Field("SEARCH") idSearch: String? = null,
        @Field("pj_mail") pjMail: String? = null,
        @Field("PJ_RANG") pjRank: Int? = null,
        @Field("mustDecodeFromPunyCode") mustDecodeFromPunyCode: Boolean? = null,
        @Field("TREAT_EMBEDDED_AS_ATTACHMENT") treatEmbeddedAsAttachment: Boolean? = null,
        @Field("SHOW_EMBEDDED_IN_ATTACHMENT_LIST") showEmbeddedInAttachmentList: Boolean? = null,
        @Field("IGNORE_SESSION_DATA") ignoreSessionData: Boolean? = null,
        @Field("SORTBY") sortBy: Long? = null,
        @Field("FLAGS_FILTER_TYPE") flagsFilterType: Long? = null,
        @Field("PAGE") page: Long? = null,
        @Field("NBDISPLAYMSG") displayMailNb: Long? = null,
        @Field("GENERATE_PREVIEW_TRANSCO_AMBASSY") generatePreviewTransco: Boolean? = null,
        @Field("TRANSCO_AMBASSY_PROFIL_TYPE") transcoProfileType: String? = null,
        @Field("SET_READ_FLAG") setReadFlag: Boolean? = null
    ): Response<WsResponse<MailResponse>>

    /**
     * Sends the source folder and message id, and the reply is parsed into the same MailResponse
     * as getMail, editMail and replyMail.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/forwardMail.json")
    suspend fun forwardMail(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") folder: String,
            @Field("IDMSG") idMail: Long
    ): Response<WsResponse<MailResponse>>

    /**
     * FOLDER defaults to SF_DRAFT but comes before idMail, so keeping the default requires passing
     * idMail by name, as in editMail(user, token, idMail = 42).
     */
    @FormUrlEncoded
    @POST("/webmail/xml/editMail.json")
    suspend fun editMail(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") folder: String = "SF_DRAFT",
            @Field("IDMSG") idMail: Long
    ): Response<WsResponse<MailResponse>>

    /**
     * Uses the same form and reply type as forwardMail, and only the endpoint differs.
     */
    @FormUrlEncoded
    @POST("/webmail/xml/replyMail.json")
    suspend fun replyMail(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") folder: String,
            @Field("IDMSG") idMail: Long
    ): Response<WsResponse<MailResponse>>

    /**
     * Save as draft mail
     */
    @FormUrlEncoded
    @POST("/webmail/xml/saveAsDraft.json")
    suspend fun saveAsDraft(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("IDMSG") idMail: Long?,
            @Field("msg_from") sender: String,
            @Field("msg_replyTo") senderReplyTo: String,
            @Field("msg_to") recipientList: String?,
            @Field("msg_cc") copyList: String?,
            @Field("msg_bcc") blindCopyList: String?,
            @Field("msg_subject") subject: String,
            @Field("msg_body") body: String
    ): Response<WsResponse<DraftMailResponse>>

    /**
     * Send mail
     */
    @FormUrlEncoded
    @POST("/webmail/xml/sendMail.json")
    suspend fun sendMail(
            @Header("X-GoLiveAuth-user") userAuth: String,
            @Query("castoken") token: String,
            @Field("FOLDER") originalMailFolder: String?,
            @Field("IDMSG") originalMailId: Long?,
            @Field("DRAFT_ID") draftId: Long?,
            @Field("msg_from") sender: String,
            @Field("msg_replyTo") senderReplyTo: String,
            @Field("msg_to") recipientList: String,
            @Field("msg_cc") copyList: String,
            @Field("msg_bcc") blindCopyList: String,
            @Field("msg_subject") subject: String,
            @Field("msg_body") body: String,
            @Field("msg_savecopy") savecopy: Int = 1
    ): Response<WsResponse<SendMailResponse>>
}

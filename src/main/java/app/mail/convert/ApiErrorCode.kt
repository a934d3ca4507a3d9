/*
 * Maps the numeric result codes of the mail API to enum constants. Gson reads them from JSON by
 * the SerializedName string on each constant, and fromCode resolves a plain integer at runtime. A
 * few constants also carry a SendResultCode or MailboxState, so a send-mail or get-version caller
 * can turn an API result into its own status type. Codes with no matching constant resolve to
 * OK_UNKNOWN or ERROR_UNKNOWN, split at 200.
 */
package app.mail.convert

import com.google.gson.annotations.SerializedName
import mail.model.MailboxState
import mail.model.SendResultCode

/**
 * code is the integer that fromCode compares against. Both type fields default to DEFAULT, so only
 * constants that pass one explicitly map to a specific send or mailbox state.
 */
enum class ApiErrorCode(
    val code: Int,
    val sendMailErrorType: SendResultCode = SendResultCode.DEFAULT,
    val getVersionErrorType: MailboxState = MailboxState.DEFAULT
) {
    /**
     * Each SerializedName string repeats the constant's code, so a JSON value of 100 deserializes
     * to OK.
     */
    @SerializedName("100")
    OK(100),

    @SerializedName("101")
    OK_ALREADY(101),

    @SerializedName("102")
    OK_ENROLLED(102),

    /**
     * This success code still maps to an error-flavoured send result, OK_BUT_ERRORS_AND_OVERQUOTA,
     * so send callers must not treat every code below 200 as a clean result.
     */
    @SerializedName("110")
    OK_BUT_OVERQUOTA(
        110,
        sendMailErrorType = SendResultCode.OK_BUT_ERRORS_AND_OVERQUOTA
    ),

    @SerializedName("112")
    OK_BUT_ERRORS_FOUND(
        112,
        sendMailErrorType = SendResultCode.OK_BUT_ERRORS
    ),

    @SerializedName("113")
    OK_BUT_TIMEOUT(113),

    @SerializedName("115")
    OK_BUT_PREVIEW_NOT_GENERATED(115),

    @SerializedName("120")
    OK_BUT_EXTERNAL_ACCOUNT_UNAVAILABLE(120),

    @SerializedName("138")
    WHITELIST_EMAIL(138),

    @SerializedName("139")
    BLACKLIST_EMAIL(139),

    @SerializedName("140")
    ENCODING_APPROXIMATION(140),

    @SerializedName("200")
    PARAMETER_DEFAULT(200),

    @SerializedName("210")
    SEARCH_DEFAULT(210),

    @SerializedName("230")
    UNAUTHORIZED_TYPE(230),

    @SerializedName("231")
    UNAUTHORIZED_KEY_PREF(231),

    /**
     * Send failures whose cause the send flow can report specifically carry a matching
     * SendResultCode. The others, such as BAD_FOLDER_NAME, keep SendResultCode.DEFAULT.
     */
    @SerializedName("300")
    BAD_MAIL_ID(
        300,
        sendMailErrorType = SendResultCode.BAD_MAIL_ID
    ),

    @SerializedName("301")
    BAD_FOLDER_NAME(301),

    @SerializedName("302")
    LIMIT_HORIZONTAL_MAX(302),

    @SerializedName("303")
    LIMIT_VERTICAL_MAX(303),

    @SerializedName("304")
    BAD_CONTACT_ID(304),

    @SerializedName("305")
    BAD_ID_SHARED(305),

    @SerializedName("306")
    BAD_TASK_ID(306),

    @SerializedName("307")
    BAD_ID(307),

    @SerializedName("308")
    NO_PREVIOUS_MAIL(308),

    @SerializedName("309")
    NO_NEXT_MAIL(309),

    @SerializedName("310")
    ONE_ATTACHMENT_OVERSIZED(
        310,
        sendMailErrorType = SendResultCode.ONE_ATTACHMENT_OVERSIZED
    ),

    @SerializedName("311")
    ATTACHMENT_TOTAL_OVERSIZED(
        311,
        sendMailErrorType = SendResultCode.ATTACHMENT_TOTAL_OVERSIZED
    ),

    @SerializedName("312")
    BAD_PASSWORD(312),

    @SerializedName("313")
    FOLDERS_TOTAL_LIMIT_MAX(313),

    @SerializedName("314")
    OPERATION_NOT_ALLOWED(314),

    @SerializedName("316")
    NO_SEARCH_RESULTS(316),

    @SerializedName("317")
    UNSUPPORTED_FILE(317),

    @SerializedName("318")
    BAD_MAIL_RECIPIENTS(
        318,
        sendMailErrorType = SendResultCode.BAD_MAIL_RECIPIENTS
    ),

    @SerializedName("320")
    NAME_ALREADY_USED(320),

    @SerializedName("321")
    CONFIRM_MAIL_EXPIRED(321),

    @SerializedName("322")
    WRONG_USER(322),

    @SerializedName("323")
    ALREADY_RESPONDED(323),

    @SerializedName("324")
    UNEXISTING_SEND_ACCOUNT(324),

    @SerializedName("325")
    INCORRECT_CHECKING_KEY(325),

    @SerializedName("330")
    MAILBOX_OVERSIZED(330),

    @SerializedName("331")
    LIST_FULL(331),

    @SerializedName("332")
    BAD_EMAIL(332),

    @SerializedName("340")
    FIELD_OVERSIZED(340),

    @SerializedName("350")
    MIGRATION_IN_PROGRESS(350),

    @SerializedName("353")
    MAILBOX_PARTIALLY_CREATED(353),

    @SerializedName("360")
    EXTERNAL_ACCOUNT_UNAVAILABLE(360),

    @SerializedName("364")
    EXTERNAL_SERVER_UNKNOWN(364),

    @SerializedName("365")
    EXTERNAL_ACCOUNT_AUTHENTIFICATION_FAILED(365),

    @SerializedName("366")
    INVALID_EXTERNAL_SERVER(366),

    @SerializedName("367")
    EXTERNAL_ACCOUNT_ALREADY_EXISTS(367),

    @SerializedName("370")
    STATUS_CSID_INCORRECT(370),

    @SerializedName("371")
    STATUS_MAX_CS_REACHED(371),

    @SerializedName("372")
    STATUS_DISPLAYNAME_FROM_INVALID_FORMAT(372),

    @SerializedName("373")
    STATUS_DISPLAYNAME_RECIPIENT_INVALID_FORMAT(373),

    @SerializedName("374")
    STATUS_DISPLAYNAME_INVALID_FORMAT(374),

    @SerializedName("375")
    CONFIRM_REGISTERED_MAIL_EXPIRED(375),

    @SerializedName("376")
    ALREADY_REFUSE_REGISTERED_MAIL(376),

    @SerializedName("377")
    ALREADY_ACCEPT_REGISTERED_MAIL(377),

    @SerializedName("378")
    CANT_DELETE_REGISTERED_MAIL(378),

    @SerializedName("379")
    CANT_MOVE_REGISTERED_MAIL(379),

    @SerializedName("380")
    USER_NULL(380),

    @SerializedName("381")
    INVALID_RECIPIENT(381),

    @SerializedName("382")
    TOO_MANY_RECIPIENT(382),

    @SerializedName("383")
    NO_MORE_CREDIT(383),

    @SerializedName("384")
    MESSAGE_TOO_LONG(384),

    @SerializedName("385")
    NOT_ENOUGH_CREDIT(385),

    @SerializedName("386")
    NB_SECONDARY_ACCOUNT_NULL(386),

    @SerializedName("387")
    SECONDARY_ACCOUNT_UNAVAILABLE(387),

    @SerializedName("388")
    EMAIL_FORBIDDEN(388),

    @SerializedName("389")
    EMAIL_ALREADY_USED(389),

    @SerializedName("390")
    END_SESSION(390),

    @SerializedName("396")
    OVER_QUOTA_CUSTOM_FILTER(396),

    /**
     * fromCode compares whole integers, so 3970 matches only BAD_THREAD_INDEX and never the
     * three-digit codes nearby.
     */
    @SerializedName("3970")
    BAD_THREAD_INDEX(3970),

    @SerializedName("3971")
    THREAD_NOT_LOADED(3971),

    @SerializedName("3972")
    THREAD_LIST_DOES_NOT_EXIST(3972),


    @SerializedName("398")
    CID_ERROR(398),

    @SerializedName("400")
    FAILED_AUTHENTICATION(400),

    @SerializedName("401")
    BAD_SECURITY_PARAM(401),

    @SerializedName("402")
    MISSING_DATA_FOR_AUTHENT(402),

    @SerializedName("404")
    API_NOT_FOUND(404),

    @SerializedName("410")
    RIGHTS_DEFAULT(410),

    /**
     * This constant and the two NO_MAILBOX_ON constants are the ones that set getVersionErrorType.
     */
    @SerializedName("412")
    HTTP_RIGHT_DISABLED(
        412,
        getVersionErrorType = MailboxState.HTTP_RIGHTS_DISABLED
    ),

    @SerializedName("420")
    CAS_TOKEN_INVALID(420),

    /**
     * 430 and 4301 both map to MailboxState.NO_MAILBOX, so code that reads only
     * getVersionErrorType cannot tell them apart.
     */
    @SerializedName("430")
    NO_MAILBOX_ON_WL(
        430,
        getVersionErrorType = MailboxState.NO_MAILBOX
    ),

    @SerializedName("4301")
    NO_MAILBOX_ON_UPS(
        4301,
        getVersionErrorType = MailboxState.NO_MAILBOX
    ),

    @SerializedName("490")
    SPECIFIC_DATA_IN_PROGRESS(490),

    @SerializedName("491")
    SPECIFIC_DATA_FAILED(491),

    @SerializedName("500")
    TECHNICAL_ERROR(500),

    @SerializedName("501")
    DATABASE_ERROR(501),

    @SerializedName("502")
    ENROLLMENT_FAILED(502),

    @SerializedName("503")
    MDSP_UNAVAILABLE(503),

    @SerializedName("533")
    NOT_MIGRATED(533),

    @SerializedName("600")
    SOCIALNETWORK_AUTHENTIFICATION_FAILED(600),

    @SerializedName("601")
    SOCIAL_NETWORK_BAD_PARAMETERS(601),

    /**
     * These two fallbacks have no SerializedName, so Gson matches them only by their constant
     * names. They come mainly from fromCode, although 199 and 999 also match them exactly there.
     */
    OK_UNKNOWN(199),
    ERROR_UNKNOWN(999);

    companion object {
        /**
         * The lookup is a linear scan over values(), which builds a new array on each call. A null
         * code matches no constant, because every code is a non-null Int, so it falls to the when.
         * For example, 150 gives OK_UNKNOWN, 250 gives ERROR_UNKNOWN and 310 gives
         * ONE_ATTACHMENT_OVERSIZED.
         */
        fun fromCode(code: Int?): ApiErrorCode {
            // Unknown codes below 200 count as successes, the rest as errors
            return ApiErrorCode.values().firstOrNull { it.code == code }
                ?: when {
                    // A missing code is read as plain OK rather than OK_UNKNOWN.
                    code == null -> OK
                    // code is smart-cast to Int here. Zero and negative values also land in
                    // OK_UNKNOWN.
                    code < 200 -> OK_UNKNOWN
                    else -> ERROR_UNKNOWN
                }
        }
    }
}

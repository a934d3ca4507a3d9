/*
 * Defines the Room row for one mail message, holding its contacts, flags, body text, newsletter
 * markers and fetch dates. The companion factory renders an optional signature into body text,
 * derives a preview from it, and returns a draft row placed in a fixed folder with editing and
 * full-refresh states. The row keeps mailPkId at 0 so that Room assigns a key when it is inserted.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.mail.buildMessageBody
import app.mail.toPreviewText
import mail.model.DraftState
import mail.model.ListState
import mail.model.MailSignature
import mail.model.SimpleContact

/**
 * Room entity (persistence) for mail and its metadata.
 * [mailPkId] is the PK. All other keep the mail concept.
 */

@Entity(
    tableName = "Mail",
    indices = [Index(value = ["id", "originalFolder"])]
)
/**
 * The index on id and originalFolder is not unique, so the same id may appear in more than one
 * row; id defaults to -1 when no value is given.
 */
data class MailEntity(
    @ColumnInfo(name="mailPkId", index = true) @PrimaryKey(autoGenerate = true) val mailPkId: Long = 0,
    @ColumnInfo(name="id") val id:Long = -1,
    @ColumnInfo(name="originalFolder", index = true) val originalFolder:String,
    @ColumnInfo(name="subject") val subject:String? = null,
    @ColumnInfo(name="from") val from: List<SimpleContact>? = null,
    @ColumnInfo(name="tos") val tos: List<SimpleContact>? = null,
    @ColumnInfo(name="ccs") val ccs: List<SimpleContact>? = null,
    @ColumnInfo(name="bccs") val bccs: List<SimpleContact>? = null,
    @ColumnInfo(name="date") val date:Long? = null,
    @ColumnInfo(name="flagged") val flagged:Boolean = false,
    @ColumnInfo(name="replied") val replied:Boolean = false,
    @ColumnInfo(name="forwarded") val forwarded:Boolean = false,
    @ColumnInfo(name="messageHeader") val messageHeader:String? = null,
    @ColumnInfo(name="searchHighlight") val searchHighlight:String? = null,
    @ColumnInfo(name="message") val message:String? = null,
    @ColumnInfo(name="unread") val unread:Boolean = false,
    @ColumnInfo(name="size") val size:Long = 0,
    @ColumnInfo(name="hasAttachment") val hasAttachment:Boolean = false,
    @ColumnInfo(name="polledEmail", index = true) val polledEmail:String? = null,
    @ColumnInfo(name="isNewsletter", index = true) val isNewsletter:Boolean = false,
    @ColumnInfo(name="unsubscribeNewsletterOk") val unsubscribeNewsletterOk:Boolean = false,
    @ColumnInfo(name="hideUnsubscribeAction") val hideUnsubscribeAction:Boolean = false,
    @ColumnInfo(name="bodyRetrievalDate") val bodyRetrievalDate:Long? = null,
    @ColumnInfo(name="bodyConsultationDate") val bodyConsultationDate:Long? = null,
    @ColumnInfo(name="state") val state: DraftState = DraftState.SAVED,
    @ColumnInfo(name="refreshState") val refreshState: ListState = ListState.HEADER,
    @ColumnInfo(name="showImages") val showImages:Boolean = false
) {

    companion object Factory {

        private val LOG = org.slf4j.LoggerFactory.getLogger(MailEntity::class.java)

        /**
         * Each of the three timestamps comes from its own System.currentTimeMillis call, so date
         * and the two body dates can differ by a few milliseconds.
         */
        fun createDraft(from:List<SimpleContact>?, signature:MailSignature?):MailEntity {
            var signatureText: String? = null
            if (signature != null) {
                signatureText = signature.buildMessageBody(null)
            }

            // A null signature leaves both message and messageHeader null; otherwise the preview
            // is computed from the same rendered text that is stored in message.
            val preview: String?
            if(signatureText != null) preview = signatureText.toPreviewText()
            else preview = null

            // originalFolder is set to the literal SF_DRAFT, and id keeps its default of -1.
            return MailEntity(
                from = from,
                date = System.currentTimeMillis(),
                message = signatureText,
                messageHeader = preview,

                originalFolder = "SF_DRAFT",
                bodyRetrievalDate = System.currentTimeMillis(),
                bodyConsultationDate = System.currentTimeMillis(),
                state = DraftState.EDITING,
                refreshState = ListState.FULL
            )
        }

    }
}

/*
 * Models one mail attachment whose name and declared mime type are reduced at construction to a
 * fixed AttachmentType that backs the file type getters. The name and size also feed a lazily
 * formatted display label. The download state is a separate mutable LiveData that stays null until
 * setDownloadState attaches one. Both derived fields are marked @Ignore for Room.
 */
package mail.model

import android.content.Context
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.room.Ignore
import app.mail.UiText
import com.welvelia.android.lordatia.R
import java.util.Locale

/**
 * Attachment of a mail.
 */
data class Attachment(
    private val id: Long,

    private val attachmentLink: String?,

    private val attachmentName: String?,

    private val attachmentSize: Long,

    private val mimeType: String?,

    private val rank: Int?,

    private val pendingAction: PendingAction
) {
    /**
     * Takes the text after the last dot and lowercases it, so "Report.PDF" gives "pdf". A name
     * without a dot yields the whole name, and a null name yields null.
     */
    private fun getExtension(): String? = attachmentName?.substringAfterLast(".")?.lowercase(Locale.ROOT)

    @Ignore
    private var downloadState: LiveData<LocalAttachmentFile>? = null

    @Ignore
    private val fileType = AttachmentType.resolveType(
        resolveMimeType(),
        getExtension()
    )

    private fun resolveMimeType(): String? {
        // Prefer the declared mime type without its parameters (after ';'),
        // otherwise guess it from the extension of the attachment name.
        mimeType
            ?.let { it.indexOf(';').let { i -> if (i > -1) it.substring(0, i) else it } }
            ?.lowercase(Locale.ROOT)
            ?.let { return it }
        // If no mime type is declared, MimeTypeMap derives an extension from the name and maps it
        // to a mime type. Either step can yield null.
        return MimeTypeMap.getFileExtensionFromUrl(attachmentName)
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
    }

    fun getAttachmentName(): String? = attachmentName

    fun getAttachmentSize(): Long = attachmentSize

    fun getDownloadState(): LiveData<LocalAttachmentFile>? = downloadState

    fun getFileTypeCode(): Int = fileType.picResId

    fun getFileType(): AttachmentType = fileType

    fun getAttachmentId(): Long = id

    /**
     * The string is built only when a Context is supplied, and the byte size is formatted by the
     * platform.
     */
    fun getDisplayLabel(): UiText = UiText.LazyValue { context: Context ->
        context.getString(
            R.string.filename_with_size,
            getAttachmentName(),
            Formatter.formatFileSize(context, getAttachmentSize())
        )
    }

    fun isAllowed(): Boolean {
        // A null name counts as allowed.
        val extension = getExtension() ?: return true

        return !ForbiddenExtensions.extensions().contains(extension)
    }

    fun setDownloadState(downloadState: LiveData<LocalAttachmentFile>?) {
        this.downloadState = downloadState
    }

}

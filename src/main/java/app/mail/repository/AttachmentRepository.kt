/*
 * Declares attachment handling for mails and drafts: listing, adding from a content Uri,
 * downloading, removing, and answering inline or cached resource requests as a
 * WebResourceResponse. Several operations come in two forms. One returns a Job or Deferred without
 * suspending; the other suspends and returns its value directly. Removal works by attachment id,
 * by mail primary keys, or by Uri.
 */
package app.mail.repository

import android.net.Uri
import android.webkit.WebResourceResponse

import androidx.lifecycle.LiveData

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import mail.model.Attachment
import mail.model.AttachmentStatus
import mail.model.LocalAttachmentFile
import mail.model.Mail
import app.database.entity.AttachmentEntity

/**
 * Repository contract for mail attachments.
 */
interface AttachmentRepository : Resettable {
    fun unlinkMails(vararg mailPkIds: Long): Job

    fun deleteMails(vararg mailPkIds: Long): Job

    fun removeAttachment(attachmentId: Long): Job

    fun deleteAttachments(ids: List<Long>): Job

    fun observeAttachments(mailPkId: Long): Flow<List<Attachment>>

    fun liveAttachments(id: Long): LiveData<List<Attachment>>

    /**
     * Reports the outcome as an AttachmentStatus rather than a Result, the same type the
     * suspending addAttachmentToDraftAsync returns.
     */
    fun addAttachment(draftPkId: Long, uri: Uri): Deferred<AttachmentStatus>

    fun downloadAttachment(id: Long, shouldSaveToExternalStorage: Boolean): Deferred<LocalAttachmentFile>

    /**
     * The response is nullable, so a caller must handle a resource for which nothing is returned.
     */
    fun loadInlineResource(uri: Uri): Deferred<WebResourceResponse?>

    fun loadCachedResource(uri: Uri): Deferred<WebResourceResponse?>

    fun clearAttachments(draftId: Long): Job

    fun deleteTemporaryFile(uri: Uri): Job

    fun trimOldAttachments(): Job

    fun createTempPhotoFileForDraftAsync(): Deferred<Uri?>

    fun resolveUris(uris: List<Uri>): Deferred<List<Uri>>

    suspend fun getPendingMailsWithAttachments(): List<Mail>

    suspend fun getAttachmentById(attachmentId: Long): AttachmentEntity?

    suspend fun calculateAttachmentsSize(mailId: Long): Long

    suspend fun addAttachmentToDraftAsync(mailId: Long, uri: Uri): AttachmentStatus

    suspend fun removeAttachmentFromDraft(attachmentId: Long): Boolean

    /**
     * All three arguments are nullable, while the overload below takes only a non-null attachment
     * id.
     */
    suspend fun removeAttachmentByUri(
        attachmentId: Long?,
        attachmentMailId: Long?,
        fileUri: Uri?
    ): Boolean

    suspend fun removeAttachmentByUri(attachmentId: Long): Boolean

    suspend fun removeAttachments(mailId: Long)

    suspend fun cancelDraftAttachmentModifications(draftId: Long)

    suspend fun updateAttachmentStatus(attachmentId: Long, status: AttachmentStatus): Boolean
}

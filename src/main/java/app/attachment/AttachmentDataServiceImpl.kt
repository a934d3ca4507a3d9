package app.attachment

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.OpenableColumns
import com.welvelia.android.lordatia.R
import mail.database.dao.AttachmentDao
import mail.database.dao.MailDao
import app.database.entity.AttachmentEntity
import app.mail.injection.MailInjector
import mail.model.AttachmentStatus
import mail.model.ForbiddenExtensions
import mail.model.PendingAction
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Default [AttachmentDataService] implementation.
 *
 * Limits applied when adding an attachment to a draft:
 * - Per-file:   10 000 000 bytes
 * - Per-draft:  15 000 000 bytes
 * - Blocked:    [ForbiddenExtensions]
 */
class AttachmentDataServiceImpl(
    private val mailDao: MailDao,
    private val attachmentDao: AttachmentDao,
    private val uiService: UiService,
    private val getInjector: () -> MailInjector
) : AttachmentDataService {

    /** Application context, resolved from the injector on first use. */
    private val context: Context by lazy(ContextProvider(getInjector()))

    // ── Public API ───────────────────────────────────────────────────────────

    override suspend fun getPendingMailsWithAttachments(): List<MailItem> =
        mailDao.getDraftsAttachments(MAX_DRAFT_SIZE)

    override suspend fun getAttachmentById(attachmentId: Long): AttachmentEntity? =
        attachmentDao.getAttachmentById(attachmentId)

    /**
     * TEMP and ADD rows count toward the total; only REMOVE rows are excluded.
     */
    override suspend fun calculateAttachmentsSize(mailId: Long): Long =
        attachmentDao.getAttachmentsByMailId(mailId)
            .filter { it.pendingAction != PendingAction.REMOVE }
            .sumOf { it.attachmentSize }

    override suspend fun addAttachmentToDraftAsync(mailId: Long, uri: Uri): AttachmentStatus =
        AddAttachmentToDraftJob(mailId, uri, this).invoke()

    override suspend fun removeAttachmentFromDraft(attachmentId: Long): Boolean {
        detachUiAttachment(attachmentId)
        val att = attachmentDao.getAttachmentById(attachmentId) ?: return false
        setLocalPath(att.localPath)

        // An ADD row was never sent, so it is deleted outright. A NONE row is marked REMOVE. Any
        // other state is reset to NONE, and true is returned only when that undoes an earlier
        // REMOVE.
        return when (att.pendingAction) {
            PendingAction.ADD -> {
                val localDeleted = getLocalDeleted(att)
                attachmentDao.deleteAttachment(att)
                localDeleted
            }
            PendingAction.NONE -> {
                attachmentDao.upsertAttachments(
                    arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
                )
                true
            }
            else -> {
                val wasRemove = att.pendingAction == PendingAction.REMOVE
                attachmentDao.upsertAttachments(
                    arrayOf(att.copy(pendingAction = PendingAction.NONE))
                )
                wasRemove
            }
        }
    }

    override suspend fun removeAttachmentByUri(
        attachmentId: Long?,
        attachmentMailId: Long?,
        fileUri: Uri?
    ): Boolean {
        detachUiAttachment(attachmentId)
        // attachmentId takes precedence over the mail and URI pair. A null fileUri is looked up as
        // Uri.EMPTY.
        val att = when {
            attachmentId != null -> attachmentDao.getAttachmentById(attachmentId)
            attachmentMailId != null -> attachmentDao.getAttachmentByMailIdAndUri(
                attachmentMailId, fileUri ?: Uri.EMPTY
            )
            else -> null
        } ?: return false

        val deleted = getLocalDeleted(att)
        // The row is marked REMOVE whatever its pending action was, including ADD.
        attachmentDao.upsertAttachments(
            arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
        )
        return deleted
    }

    override suspend fun removeAttachmentByUri(attachmentId: Long): Boolean {
        return removeAttachmentByUri(attachmentId, null, null)
    }

    override suspend fun removeAttachments(mailId: Long) {
        val allAtts = attachmentDao.getAttachmentsByMailIds(mailId)
        // Rows already marked REMOVE are skipped, so they are not rewritten.
        val pending = allAtts.filter { it.pendingAction != PendingAction.REMOVE }
        val currentId = mailDao.findMailByKey(mailId)?.id
            ?: getInjector().accountId

        pending.forEach { att ->
            if (currentId == mailId) {
                detachUiAttachment(att.id)
                setLocalPath(att.localPath)
            }
            attachmentDao.upsertAttachments(
                arrayOf(att.copy(pendingAction = PendingAction.REMOVE))
            )
        }
    }

    override suspend fun cancelDraftAttachmentModifications(draftId: Long) =
        CancelDraftJob(this, draftId).invoke()

    override suspend fun updateAttachmentStatus(attachmentId: Long, status: AttachmentStatus): Boolean {
        val att = attachmentDao.getAttachmentById(attachmentId) ?: return false
        return getLocalDeleted(att)
    }

    /** Invoked with a URI of the app's own file provider once its content has been copied. */
    fun releaseProviderUri(uri: Uri) {
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private fun detachUiAttachment(attachmentId: Long?) {
    }

    private fun setLocalPath(path: String?) {
    }

    /** Builds the destination file for an attachment directly under [rootDir]. */
    private fun buildDestFile(attachment: AttachmentEntity, rootDir: File): File {
        // Only the last path segment is kept, and "." and ".." are rejected, so the file always
        // stays directly under rootDir.
        val name = attachment.fileName
            ?.substringAfterLast('/')
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: "attachment"
        return File(rootDir, name)
    }

    private fun getLocalDeleted(att: AttachmentEntity): Boolean {
        return true
    }

    // ── Nested jobs ──────────────────────────────────────────────────────────

    /**
     * Nested job that copies an external [uri] into the draft's local attachment
     * directory, enforces size limits, and persists the attachment record.
     */
    private class AddAttachmentToDraftJob(
        private val draftId: Long,
        private val uri: Uri,
        private val owner: AttachmentDataServiceImpl
    ) {
        suspend operator fun invoke(): AttachmentStatus {
            // Step 1 — Resolve file metadata from the content provider
            val cursor: Cursor? = owner.context.contentResolver
                .query(uri, null, null, null, null)
            var fileName: String? = null
            var fileSize = -1L
            if (cursor != null) {
                cursor.use {
                    it.moveToFirst()
                    fileName = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    fileSize = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                }
            } else {
                fileName = uri.lastPathSegment
            }
            val mimeType = owner.context.contentResolver.getType(uri)

            // Step 2 — Validate file name and extension
            val name = fileName ?: return AttachmentStatus.INVALID_DATA
            // A name with no dot yields the whole name as the extension. Locale.ROOT keeps
            // lowercasing the same in every device locale.
            val ext = name.substringAfterLast(".").lowercase(Locale.ROOT)
            if (ForbiddenExtensions.extensions().contains(ext)) {
                return AttachmentStatus.ADDITION_FORBIDDEN
            }

            try {
                // Step 3 — Open the content stream
                val inputStream = owner.context.contentResolver.openInputStream(uri)
                    ?: return AttachmentStatus.DOWNLOAD_FAILED

                // Early returns inside use still close the input stream.
                inputStream.use { input ->
                    // Step 4 — Check external storage availability
                    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                        return AttachmentStatus.STORAGE_UNAVAILABLE
                    }
                    val storageDir = owner.context.getExternalFilesDir(null)
                        ?: return AttachmentStatus.STORAGE_UNAVAILABLE
                    // An unknown size stays at -1, so this check never rejects it; the real length
                    // is only known after the copy and is then checked against the limits below.
                    if (StatFs(storageDir.absolutePath).availableBytes < fileSize) {
                        return AttachmentStatus.INSUFFICIENT_SPACE
                    }

                    // Step 5 — Insert a temporary attachment record with the next rank
                    val existingAttachments = owner.attachmentDao.getAttachmentsByMailId(draftId)
                    // The next rank is one above the highest known rank, and 1 is assumed when
                    // there are no rows or the top row has no rank. With no attachments the first
                    // rank is 2; with ranks 1 and 3 it is 4.
                    val nextRank = (existingAttachments.maxByOrNull { it.rank ?: 0 }?.rank ?: 1) + 1
                    val entity = AttachmentEntity(
                        fileName = name,
                        attachmentSize = fileSize,
                        attachmentType = mimeType ?: "application/octet-stream",
                        rank = nextRank,
                        mailId = draftId,
                        insertDate = System.currentTimeMillis(),
                        updateDate = System.currentTimeMillis(),
                        pendingAction = PendingAction.TEMP,
                    )
                    // The row is stored as TEMP before the copy so that it has an id. Every
                    // failure path after this point deletes it again.
                    val insertedId = owner.attachmentDao.insertAttachment(entity)
                    val inserted = owner.attachmentDao.getAttachmentById(insertedId)
                        ?: return AttachmentStatus.INVALID_DATA

                    // Step 6 — Build destination file and copy content
                    val destFile = owner.buildDestFile(inserted, storageDir)
                    try {
                        destFile.parentFile?.mkdirs()
                        destFile.createNewFile()

                        FileOutputStream(destFile).use { out ->
                            val buf = ByteArray(1024)
                            var bytes: Int
                            // The last read may fill only part of the buffer, so only `bytes`
                            // bytes are written each pass.
                            while (input.read(buf).also { bytes = it } != -1) {
                                out.write(buf, 0, bytes)
                            }
                            // Fall back to the copied length when the provider reported no size,
                            // so steps 8 to 10 work on real bytes rather than -1.
                            if (fileSize < 0) fileSize = destFile.length()

                            // Step 7 — Release the URI when it comes from the app's own file provider
                            val authority = owner.getInjector().run {
                                application.getString(R.string.file_provider_authority)
                            }
                            // For content URIs the host is the provider authority. Release only
                            // happens after the bytes are copied, while the stream is no longer
                            // read.
                            if (uri.host == authority) {
                                owner.releaseProviderUri(uri)
                            }

                            // Step 8 — Enforce per-file size limit
                            if (fileSize > 10_000_000L) {
                                owner.setLocalPath(destFile.absolutePath)
                                owner.attachmentDao.deleteAttachment(inserted)
                                return AttachmentStatus.ATTACHMENT_OVERSIZED_SINGLE
                            }

                            // Step 9 — Enforce per-draft size limit
                            val totalSize = fileSize +
                                existingAttachments
                                    .filter { it.pendingAction != PendingAction.REMOVE }
                                    .sumOf { it.attachmentSize }
                            if (totalSize > 15_000_000L) {
                                owner.setLocalPath(destFile.absolutePath)
                                owner.attachmentDao.deleteAttachment(inserted)
                                return AttachmentStatus.ATTACHMENT_OVERSIZED_TOTAL
                            }

                            // Step 10 — Mark as ready to send
                            owner.attachmentDao.upsertAttachments(
                                arrayOf(inserted.copy(
                                    pendingAction = PendingAction.ADD,
                                    localPath = destFile.absolutePath,
                                    attachmentSize = fileSize
                                ))
                            )

                            // Step 11 — Flag the draft's mail entity
                            val mail = owner.mailDao.findMailByKey(draftId)
                            if (mail != null) {
                                owner.mailDao.updateMail(mail.copy(showImages = true))
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure during the copy, the limit checks or the DAO updates ends
                        // here. The partial row is dropped and the result is WRITE_ERROR, not
                        // DOWNLOADED.
                        owner.setLocalPath(destFile.absolutePath)
                        owner.attachmentDao.deleteAttachment(inserted)
                        return AttachmentStatus.WRITE_ERROR
                    }
                }
                return AttachmentStatus.DOWNLOADED
            } catch (e: Exception) {
                // Failures before the copy starts, such as opening the stream, are reported as
                // INVALID_DATA.
                return AttachmentStatus.INVALID_DATA
            }
        }
    }

    /**
     * Supplies the application context from the injector.
     */
    private class ContextProvider(private val injector: MailInjector) : () -> Context {
        override fun invoke(): Context = injector.applicationContext
    }

    /**
     * Rolls back all pending attachment actions for a draft mail.
     */
    private class CancelDraftJob(
        private val owner: AttachmentDataServiceImpl,
        private val mailId: Long
    ) {
        suspend fun invoke() {
            owner.attachmentDao.getAttachmentsByMailIds(mailId).forEach { att ->
                when (att.pendingAction) {
                    // Added rows are dropped and their local path is handed over. Removed rows go
                    // back to NONE. TEMP and NONE rows are left as they are.
                    PendingAction.ADD -> {
                        owner.setLocalPath(att.localPath)
                        owner.attachmentDao.deleteAttachment(att)
                    }
                    PendingAction.REMOVE -> {
                        owner.attachmentDao.upsertAttachments(
                            arrayOf(att.copy(pendingAction = PendingAction.NONE))
                        )
                    }
                    else -> { /* no-op */ }
                }
            }
        }
    }
}

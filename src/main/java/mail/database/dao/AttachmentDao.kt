/*
 * Reads and writes the Attachment table through inserts and upserts that replace conflicting rows,
 * updates and deletes by entity, deletion by owning mail, lookups by id, mail, retrieval window
 * and local path, and a flow of attachment models per mail. Every query by mail returns its rows
 * ordered by rank.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity.AttachmentEntity
import mail.model.Attachment
import kotlinx.coroutines.flow.Flow

/**
 * Attachments of the stored mails; refMailId is the mailPkId of the mail holding them.
 */
@Dao
interface AttachmentDao {
    /**
     * Under REPLACE a conflicting row is removed and this one written in its place, and the
     * returned Long is the row id written.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttachment(attachment: AttachmentEntity): Long

    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAttachments(attachments: Array<AttachmentEntity>)

    /**
     * Rows are matched by primary key, so an entity with no stored row changes nothing and raises
     * no error.
     */
    @WorkerThread
    @Update
    suspend fun updateAttachment(attachment: AttachmentEntity)

    @WorkerThread
    @Update
    suspend fun updateAttachments(attachments: List<AttachmentEntity>)

    @WorkerThread
    @Delete
    suspend fun deleteAttachment(attachment: AttachmentEntity)

    @WorkerThread
    @Delete
    suspend fun deleteAttachments(attachments: List<AttachmentEntity>)

    /**
     * An empty list matches no row and deletes nothing.
     */
    @WorkerThread
    @Query("DELETE FROM Attachment WHERE refMailId IN (:mailPkIds)")
    suspend fun deleteByMailIds(mailPkIds: List<Long>)

    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE id = :id")
    suspend fun getAttachmentById(id: Long): AttachmentEntity?

    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE id IN (:ids)")
    suspend fun getAttachmentsByIds(vararg ids: Long): List<AttachmentEntity>

    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE refMailId = :mailId ORDER BY rank")
    suspend fun getAttachmentsByMailId(mailId: Long): List<AttachmentEntity>

    /**
     * Rows of several mails come back interleaved, sorted only by rank and not grouped by mail.
     */
    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE refMailId IN (:mailIds) ORDER BY rank")
    suspend fun getAttachmentsByMailIds(vararg mailIds: Long): List<AttachmentEntity>

    /**
     * The attachments whose file was retrieved between windowStart and windowEnd (inclusive).
     */
    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE retrievalDate BETWEEN :windowStart AND :windowEnd")
    suspend fun getStaleAttachments(windowStart: Long, windowEnd: Long): List<AttachmentEntity>

    @WorkerThread
    @Query("SELECT * FROM Attachment WHERE refMailId = :mailId AND localPath = :localPath LIMIT 1")
    suspend fun getAttachmentByMailIdAndUri(mailId: Long, localPath: String?): AttachmentEntity?

    @UiThread
    @Query("SELECT * FROM Attachment WHERE refMailId = :mailPkId ORDER BY rank")
    fun getAttachmentFlowByMailId(mailPkId: Long): Flow<List<Attachment>>
}

/*
 * Keeps one error row per mail: insertOrUpdateMailErrors tries conflict-ignoring inserts, then
 * updates the rows those inserts skipped, all in one transaction. Reads return either a LiveData
 * of every row or a single row for a mail.
 */
package mail.database.dao

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.database.entity.MailErrorEntity
import mail.model.MailError

/**
 * The last sending error of each mail, keyed by mailPkId.
 */
@Dao
interface MailErrorDao {
    /**
     * Room returns one row id per entity, in input order, and -1 for each entity that the IGNORE
     * strategy skipped because of a conflict.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMailErrors(mailErrors: List<MailErrorEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateMailErrors(mailErrors: List<MailErrorEntity>)

    /**
     * Inserts the new errors, updates the ones already stored and returns how many were inserted.
     */
    @WorkerThread
    @Transaction
    suspend fun insertOrUpdateMailErrors(vararg mailErrors: MailErrorEntity): Int {
        val result = insertMailErrors(mailErrors.asList())
        // Each -1 maps back to the entity at the same index. For example, results [5, -1, 7]
        // update only mailErrors[1], and the method returns 2.
        val toUpdate = result.mapIndexedNotNull { index, id -> if (id == -1L) mailErrors[index] else null }
        updateMailErrors(toUpdate)
        return result.count { it != -1L }
    }

    @Query("SELECT * FROM MailError")
    fun getAllMailErrors(): LiveData<List<MailError>>

    /**
     * A blocking call that gives null when the mail has no stored error.
     */
    @Query("SELECT * FROM MailError WHERE mailPkId = :mailId LIMIT 1")
    fun getMailErrorByMailId(mailId: Long): MailError?

    @Query("DELETE FROM MailError WHERE mailPkId = :mailId")
    fun deleteMailErrorByMailId(mailId: Long)
}

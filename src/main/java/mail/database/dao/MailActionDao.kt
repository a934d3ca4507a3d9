package mail.database.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity.MailActionEntity

/**
 * The queue of actions on mails waiting to be sent to the server, oldest first.
 */
@Dao
interface MailActionDao {
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActions(actions: List<MailActionEntity>): List<Long>

    @WorkerThread
    @Query("SELECT * FROM MailAction ORDER BY actionId")
    suspend fun getActions(): List<MailActionEntity>

    @WorkerThread
    @Query("DELETE FROM MailAction WHERE actionId IN (:actionIds)")
    suspend fun deleteActions(actionIds: LongArray)
}

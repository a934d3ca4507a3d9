/*
 * Reads and writes the MailAction queue through inserts that replace conflicting rows, reads in
 * actionId order, deletion by id or by entity, lookups of cancellable actions and updates that
 * clear the cancellable flag. getActionsWithMails joins each action to its Mail row to add the
 * mail's id and original folder.
 */
package mail.database.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity.MailActionEntity
import mail.model.MailOperation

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

    /**
     * Only rows still flagged cancellable = 1 match. Once either flag-clearing method below has
     * run on an action, this query no longer returns it.
     */
    @WorkerThread
    @Query("SELECT * FROM MailAction WHERE cancellable = 1 AND type = :type AND mailPrimaryKey IN (:mailPkIds)")
    suspend fun getCancellableActionsByTypeAndMails(type: MailOperation, mailPkIds: List<Long>): List<MailActionEntity>

    @WorkerThread
    @Delete
    suspend fun deleteMailActions(actions: List<MailActionEntity>)

    /**
     * Clears the flag on every row in the table in one statement.
     */
    @WorkerThread
    @Query("UPDATE MailAction SET cancellable = 0")
    suspend fun flagAllActionAsNonCancellable()

    @WorkerThread
    @Query("UPDATE MailAction SET cancellable = 0 WHERE actionId IN (:actionIds)")
    suspend fun flagActionsAsNonCancellable(actionIds: LongArray)

    /**
     * Selects rows whose type column equals 6, newest date first, unlike getActions, which orders
     * by actionId.
     */
    @WorkerThread
    @Query("SELECT * FROM MailAction WHERE type = 6 ORDER BY date DESC")
    suspend fun getTypeSixActionsByDate(): List<MailActionEntity>

    /**
     * Each queued action with the server id and folder of its mail. Actions whose mail row is gone
     * are not returned.
     */
    @WorkerThread
    @Query("SELECT MailAction.actionId, MailAction.date, MailAction.type, MailAction.parameter, Mail.id AS mailId, MailAction.mailPrimaryKey, Mail.originalFolder AS mailFolder FROM MailAction INNER JOIN Mail ON Mail.mailPkId = MailAction.mailPrimaryKey ORDER BY MailAction.actionId")
    suspend fun getActionsWithMails(): List<app.database.entity.MailAction>
}

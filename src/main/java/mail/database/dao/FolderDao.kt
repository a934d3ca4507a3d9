/*
 * Reads and writes Folder rows through Room, keyed in most queries by functionalName. Folders can
 * be inserted, updated, upserted, deleted or replaced, and their message counts and refresh dates
 * changed in place by SQL. Reads come as one-off lists, Flows or LiveData, either as FolderEntity
 * or as the Folder model. getInboxMessages widens a lookup of SF_INBOX to the virtual pertinent
 * and newsletter folders and to polled-account folders.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.database.entity.FolderEntity
import app.database.entity.FolderRefreshDate
import kotlinx.coroutines.flow.Flow
import mail.model.Folder

@Dao
interface FolderDao {
    // Insert
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(folders: List<FolderEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateAll(folders: List<FolderEntity>)

    /**
     * REPLACE overwrites a row whose key already exists instead of leaving it as insertAll does.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArray(mail: Array<FolderEntity>)

    /**
     * Inserts with IGNORE, where Room reports -1 for each row that was not inserted, then updates
     * exactly those rows; the transaction keeps both steps together. Example: for [a, b, c] and
     * ids [5, -1, 7], only b is updated.
     */
    @WorkerThread
    @Transaction
    suspend fun upsert(vararg folders: FolderEntity): Int {
        val result = insertAll(folders.asList())
        val toUpdate = result.mapIndexed { index, id ->
            if (id == -1L) {
                folders[index]
            } else {
                null
            }
        }.filterNotNull()
        updateAll(toUpdate)

        // Counts new inserts only, so the example above returns 2; updated rows are not counted.
        return result.map { if (it != -1L) 1 else 0 }.sum()
    }

    // Update
    @WorkerThread
    @Update
    suspend fun update(folder: FolderEntity)

    @WorkerThread
    @Query("""
        UPDATE Folder
        SET lastRefreshDate = :refreshDate
        WHERE functionalName = :functionalName
        """)
    fun updateLastRefreshDate(functionalName: String, refreshDate: Long?)

    // Delete
    @WorkerThread
    @Delete
    fun deleteAll(folders: List<FolderEntity>)

    /**
     * Subtracts numberOfMails, 1 by default, from the matching folder's count; an unknown name
     * changes no row.
     */
    @WorkerThread
    @Query("""
        UPDATE Folder
        SET messagesCount = messagesCount - :numberOfMails
        WHERE functionalName = :functionalName
        """)
    fun decrementMessageCount(functionalName: String, numberOfMails: Int = 1)

    // Select
    @WorkerThread
    @Query("""
        SELECT *
        FROM Folder
        """)
    fun getAllFolders(): MutableList<FolderEntity>

    @UiThread
    @Query("""
        SELECT *
        FROM Folder
        """)
    fun getAll(): MutableList<Folder?>

    @UiThread
    @Query("""
        SELECT *
        FROM Folder
        """)
    fun observeAll(): Flow<MutableList<Folder?>>

    @UiThread
    @Query("""
        SELECT *
        FROM Folder
        WHERE functionalName = :functionalName
        """)
    fun observeByFunctionalName(functionalName: String): Flow<Folder?>

    @WorkerThread
    @Query("""
        SELECT lastRefreshDate
        FROM Folder
        WHERE functionalName = :functionalName
    """)
    /**
     * Null when no folder has this name or its date is null.
     */
    fun getLastRefreshDate(functionalName: String): Long?

    @WorkerThread
    @Query("""
        SELECT functionalName, lastRefreshDate
        FROM Folder
    """)
    fun getRefreshDates(): LiveData<List<FolderRefreshDate>>

    @WorkerThread
    @Query("""
        SELECT *
        FROM Folder
        WHERE functionalName = :functionalName
        """)
    suspend fun getByFunctionalName(functionalName: String): FolderEntity?

    @WorkerThread
    @Query("""
        UPDATE Folder
        SET messagesCount = messagesCount + 1
        WHERE functionalName = :functionalName
        """)
    fun incrementMessagesCount(functionalName: String)

    /**
     * Always returns the folder named by the argument. When that name is SF_INBOX it also returns
     * VF_newsletter for a newsletter, or else VF_pertinent plus any folder whose polledEmail
     * equals the given address. Room binds isNewsletter as 0 or 1, so a newsletter asked for
     * SF_INBOX yields SF_INBOX and VF_newsletter.
     */
    @WorkerThread
    @Query("""
        SELECT *
        FROM Folder
        WHERE functionalName = :folder
            OR (:folder = "SF_INBOX" 
                AND ((Folder.functionalName = "VF_pertinent" AND :isNewsletter = 0)
                    OR (Folder.polledEmail IS NOT NULL AND Folder.polledEmail = :polledEmail AND :isNewsletter = 0)
                    OR (Folder.functionalName = "VF_newsletter" AND :isNewsletter = 1)))
        """)
    suspend fun getInboxMessages(folder: String, polledEmail: String?, isNewsletter: Boolean): MutableList<FolderEntity>

    /**
     * A row with a NULL type matches neither this query nor observeNonUserFolders, because
     * comparisons with NULL are never true.
     */
    @WorkerThread
    @Query("""
            SELECT *
            FROM Folder
            WHERE type == 1
        """)
    fun observeUserFolders(): Flow<MutableList<Folder?>>

    @WorkerThread
    @Query("""
            SELECT *
            FROM Folder
            WHERE type != 1
        """)
    fun observeNonUserFolders(): Flow<MutableList<Folder?>>
}

/*
 * Keeps remote_keys rows that tie a mail's primary key to a folder name and a mail_server_index,
 * split by a search_mode of 0 or 1. upsert writes keys; deleteAllSearch and deleteSearchRange
 * clear mode 1 rows, while the folder queries and range delete work on mode 0. The min and max
 * queries report the lowest and highest server index, either for a set of mails in mode 1 or for
 * mails whose SessionRevision is at or after a given date.
 */
package mail.database.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.database.entity.RemoteKeyEntity
import mail.model.Mail

@Dao
interface RemoteKeysDao {
    // Inserts the new keys, updates the ones that already exist and returns how many were inserted.
    @WorkerThread
    @Transaction
    suspend fun upsert(vararg items: RemoteKeyEntity): Int {
        // Each id returned for an IGNOREd conflict is -1; for items a, b and c with ids [5, -1,
        // 7], only b is updated and the result is 2.
        val ids = insertAll(items.toList())
        var insertedCount = 0
        val toUpdate = ids.mapIndexedNotNull { index, id ->
            if (id == -1L) {
                items[index]
            } else {
                insertedCount++
                null
            }
        }
        // Runs even when toUpdate is empty, and @Transaction keeps the insert and the update
        // atomic.
        updateAll(toUpdate)
        return insertedCount
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @WorkerThread
    suspend fun insertAll(remoteKeys: List<RemoteKeyEntity>): List<Long>

    @Update
    @WorkerThread
    suspend fun updateAll(remoteKeys: List<RemoteKeyEntity>)

    /**
     * Joins Mail and remote_keys implicitly on mailPkId = mail_pk_id, limited to search_mode 0
     * rows of one folder and one server index.
     */
    @WorkerThread
    @Query("""
            SELECT *
            FROM  Mail, remote_keys
            WHERE mailPkId = mail_pk_id
                AND folder_name = :folderFunctionalName
                AND mail_server_index = :serverIndex
                AND search_mode = 0
        """)
    suspend fun getMailByServerIndex(folderFunctionalName: String, serverIndex: Long): List<Mail>

    /**
     * Both ends are inclusive, so startKey 10 and endKey 20 delete indexes 10 through 20 of that
     * folder's search_mode 0 rows.
     */
    @Query("""
        DELETE FROM remote_keys
        WHERE (mail_server_index <= :endKey AND mail_server_index >= :startKey)
            AND folder_name = :folderName
            AND search_mode = 0
        """)
    suspend fun deleteFolderRange(startKey: Long, endKey: Long, folderName: String)

    @WorkerThread
    @Query("""
            DELETE
            FROM remote_keys
            WHERE folder_name = :folderFunctionalName
        """)
    /**
     * Deletes every key of the folder, whatever its search_mode.
     */
    suspend fun deleteFolder(folderFunctionalName: String)

    @WorkerThread
    @Query("""
            DELETE
            FROM remote_keys
            WHERE search_mode = 1
        """)
    suspend fun deleteAllSearch()


    @WorkerThread
    @Query("""
            DELETE
            FROM remote_keys
            WHERE (mail_server_index <= :endKey AND mail_server_index >= :startKey)
                AND search_mode = 1
        """)
    suspend fun deleteSearchRange(startKey: Long, endKey: Long)


    @WorkerThread
    @Query("""
            SELECT DISTINCT mail_server_index
            FROM  remote_keys
            WHERE folder_name = :folderFunctionalName
                AND search_mode = 0
            ORDER BY mail_server_index
        """)
    /**
     * DISTINCT collapses repeated indexes, and the list comes back in ascending order.
     */
    suspend fun getServerIndexes(folderFunctionalName: String): List<Long>

    @Query("""
        SELECT mail_server_index
        FROM remote_keys
        WHERE mail_pk_id IN (:mailPkIds)
            AND search_mode = 1
        ORDER BY mail_server_index DESC
        LIMIT 1
    """)
    /**
     * Returns the highest search_mode 1 index among the given mails, or null when none of them has
     * such a row.
     */
    suspend fun getMaxSearchIndex(mailPkIds: List<Long>): Long?

    @Query("""
        SELECT mail_server_index
        FROM remote_keys
        WHERE mail_pk_id IN (:mailPkIds)
            AND search_mode = 1
        ORDER BY mail_server_index ASC
        LIMIT 1
    """)
    suspend fun getMinSearchIndex(mailPkIds: List<Long>): Long?

    @Query("""
        SELECT mail_server_index
        FROM SessionRevision
            LEFT JOIN  remote_keys
                ON remote_keys.mail_pk_id = SessionRevision.mailPkId AND remote_keys.folder_name = SessionRevision.folderFunctionalName
        WHERE search_mode = 0
            AND SessionRevision.folderFunctionalName = :folderName
            AND SessionRevision.revisionDate >= :revisionDate
        ORDER BY mail_server_index ASC
        LIMIT 1
    """)
    /**
     * Because search_mode = 0 sits in WHERE, SessionRevision rows without a matching key are
     * dropped despite the LEFT JOIN; the result is the lowest index among revisions at or after
     * revisionDate, or null.
     */
    suspend fun getMinServerIndex(folderName: String, revisionDate: Long): Long?

    @Query("""
        SELECT mail_server_index
        FROM SessionRevision
            LEFT JOIN  remote_keys
                ON remote_keys.mail_pk_id = SessionRevision.mailPkId AND remote_keys.folder_name = SessionRevision.folderFunctionalName
        WHERE search_mode = 0
            AND SessionRevision.folderFunctionalName = :folderName
            AND SessionRevision.revisionDate >= :revisionDate
        ORDER BY mail_server_index DESC
        LIMIT 1
        """)
    /**
     * Mirrors getMinServerIndex with descending order, so it returns the highest index.
     */
    suspend fun getMaxServerIndex(folderName: String, revisionDate: Long): Long?
}

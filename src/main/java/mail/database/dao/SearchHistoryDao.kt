/*
 * Records search keywords in SearchHistory and serves the ten most recent ones, newest first, as a
 * Flow that updates when the table changes. upsert adds new rows and updates those whose insert
 * conflicts.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.database.entity.SearchHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @WorkerThread
    suspend fun insertAll(notifications: List<SearchHistoryEntity>): List<Long>

    @Update
    @WorkerThread
    suspend fun updateAll(notifications: List<SearchHistoryEntity>)

    // Inserts the new entries, updates the ones that already exist and returns how many were inserted.
    @WorkerThread
    @Transaction
    suspend fun upsert(vararg items: SearchHistoryEntity): Int {
        val ids = insertAll(items.toList())
        var insertedCount = 0
        // An id of -1 marks a row that was skipped on conflict, and that row is updated instead.
        val toUpdate = ids.mapIndexedNotNull { index, id ->
            if (id == -1L) {
                items[index]
            } else {
                insertedCount++
                null
            }
        }
        updateAll(toUpdate)
        return insertedCount
    }

    @WorkerThread
    @Query("""
        DELETE FROM SearchHistory
        """)
    fun deleteAll()

    @WorkerThread
    @Query("""
        SELECT *
        FROM SearchHistory
        WHERE keyword = :keyword
        """)
    /**
     * Returns null when no row holds exactly this keyword.
     */
    fun getByKeyword(keyword: String): SearchHistoryEntity?

    @UiThread
    @Query("""
        SELECT keyword
        FROM SearchHistory
        ORDER BY date DESC
        LIMIT 10
        """)
    /**
     * Ordered by date descending and capped at ten, so older keywords drop out of the list without
     * being deleted.
     */
    fun observeRecentSearchHistories(): Flow<List<String>>


}

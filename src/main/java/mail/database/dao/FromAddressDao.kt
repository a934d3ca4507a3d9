/*
 * Keeps the sender addresses in the FromAddress table with Room. upsert inserts new rows and
 * updates the ones already present in one transaction; the reads return the same rows either as
 * the model type or as raw entities, and deleteAll empties the table.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.annotation.WorkerThread
import app.database.entity.FromAddressEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FromAddressDao {
    // Insert
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(addresses: List<FromAddressEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateAll(addresses: List<FromAddressEntity>)

    /**
     * Rows that IGNORE skipped come back as -1 and are updated instead; the result counts only
     * rows that were newly inserted.
     */
    @WorkerThread
    @Transaction
    suspend fun upsert(vararg addresses: FromAddressEntity): Int {
        val result = insertAll(addresses.asList())
        val toUpdate = result.mapIndexed { index, id ->
            if (id == -1L) {
                addresses[index]
            } else {
                null
            }
        }.filterNotNull()
        updateAll(toUpdate)

        return result.map { if (it != -1L) 1 else 0 }.sum()
    }

    // Delete
    @Query("DELETE FROM FromAddress")
    fun deleteAll()

    // Select
    @Query("SELECT * FROM FromAddress")
    fun observeAll() : Flow<List<mail.model.FromAddress>>

    /**
     * Same rows as getAllEntities, mapped to the model type instead of the entity.
     */
    @Query("SELECT * FROM FromAddress")
    fun getAddresses(): List<mail.model.FromAddress>

    @Query("SELECT * FROM FromAddress")
    fun getAllEntities(): List<FromAddressEntity>
}

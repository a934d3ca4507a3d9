/*
 * Reads and writes the Alias table through batch inserts that skip conflicts, updates, an
 * insert-or-update transaction built from both, a full delete, a quota-flag read and flows of
 * alias models. insertOrUpdateAliases depends on the ignore strategy returning -1 for each alias
 * already stored.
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
import app.database.entity.AliasEntity
import com.welvelia.android.lordatia.model.AliasModel
import kotlinx.coroutines.flow.Flow

@Dao
interface AliasDao {
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAliases(aliases: List<AliasEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateAliases(aliases: List<AliasEntity>)

    /**
     * Inserts the new aliases, updates the ones already stored and returns how many were inserted.
     */
    @WorkerThread
    @Transaction
    suspend fun insertOrUpdateAliases(vararg aliases: AliasEntity): Int {
        val result = insertAliases(aliases.asList())
        // Example: for three aliases where only the second exists, result is [11, -1, 12], so the
        // second alone is updated and 2 is returned.
        val toUpdate = result.mapIndexedNotNull { index, id -> if (id == -1L) aliases[index] else null }
        updateAliases(toUpdate)
        return result.count { it != -1L }
    }

    @UiThread
    @Query("SELECT * FROM Alias WHERE Alias.aliasId = :aliasId")
    fun getAliasFlow(aliasId: Int): Flow<AliasModel?>

    @Query("DELETE FROM Alias")
    fun deleteAll()

    /**
     * Reads the column from the first row returned, and gives null when the table is empty.
     */
    @Query("SELECT \"isAliasQuotaExceeded\" FROM Alias")
    suspend fun isAliasQuotaExceeded(): Boolean?

    @UiThread
    @Query("SELECT * FROM Alias")
    fun getAllAliasesFlow(): Flow<List<AliasModel>>
}

package mail.database.dao

import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity.ActiveAccountEntity

/**
 * The signed-in account, kept in its own table so it survives a reset of the mail data.
 */
@Dao
interface ActiveAccountDao {
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActiveAccounts(vararg accounts: ActiveAccountEntity)

    @WorkerThread
    @Query("SELECT * FROM active_account LIMIT 1")
    suspend fun getActiveAccount(): ActiveAccountEntity?

    @WorkerThread
    @Query("DELETE FROM active_account")
    suspend fun clearActiveAccount()
}

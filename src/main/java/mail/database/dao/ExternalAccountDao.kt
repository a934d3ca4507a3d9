/*
 * Stores and reads ExternalAccount rows, returning them as ExternalAccountModel objects built from
 * an explicit column list rather than the whole entity. All five reads select the same thirteen
 * columns, whether once, as LiveData or as Flow, so a column added to the model has to be added to
 * each of those queries. Inserts skip conflicting rows, and removal is either of one account by
 * externalId or of the whole table.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity.ExternalAccountEntity
import com.welvelia.android.lordatia.model.ExternalAccountModel
import kotlinx.coroutines.flow.Flow

@Dao
interface ExternalAccountDao {
    /**
     * Conflicting rows are left unchanged and reported as -1 in the returned id list.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @WorkerThread
    suspend fun insertAll(telreDor: List<ExternalAccountEntity>): List<Long>

    @Query("""DELETE FROM ExternalAccount""")
    fun deleteAll()

    @UiThread
    @Query("""SELECT 
                externalId,
                protocol,
                externalFolder,
                localFolder,
                address,
                displayName,
                fromDisplayName,
                serverAddress,
                login,
                port,
                pollingType,
                leave,
                lastErrorType
             FROM ExternalAccount""")
    /**
     * The LiveData runs this query again whenever the ExternalAccount table changes and delivers
     * the new list to active observers.
     */
    fun observeAllTelreDor(): LiveData<List<ExternalAccountModel>>

    @Query("""SELECT 
                externalId,
                protocol,
                externalFolder,
                localFolder,
                address,
                displayName,
                fromDisplayName,
                serverAddress,
                login,
                port,
                pollingType,
                leave,
                lastErrorType
             FROM ExternalAccount WHERE ExternalAccount.externalId = :externalId""")
    /**
     * A plain, non-suspend blocking call that reads a single account by externalId.
     */
    fun getExternalAccountById(externalId: Long): ExternalAccountModel

    @Query("""DELETE FROM ExternalAccount WHERE ExternalAccount.externalId = :externalId""")
    fun deleteExternalAccountById(externalId: Long)

    @UiThread
    @Query("""SELECT 
                externalId,
                protocol,
                externalFolder,
                localFolder,
                address,
                displayName,
                fromDisplayName,
                serverAddress,
                login,
                port,
                pollingType,
                leave,
                lastErrorType
             FROM ExternalAccount""")
    /**
     * Gives the same result as observeAllTelreDor, but as a Flow for coroutine collectors.
     */
    fun getAllTelreDorFlow(): Flow<List<ExternalAccountModel>>

    @Query("""SELECT 
                externalId,
                protocol,
                externalFolder,
                localFolder,
                address,
                displayName,
                fromDisplayName,
                serverAddress,
                login,
                port,
                pollingType,
                leave,
                lastErrorType
             FROM ExternalAccount""")
    /**
     * A blocking one-shot read of all accounts, with no suspend and no observation.
     */
    fun getAllTelreDor(): List<ExternalAccountModel>

    @Query("""SELECT 
                externalId,
                protocol,
                externalFolder,
                localFolder,
                address,
                displayName,
                fromDisplayName,
                serverAddress,
                login,
                port,
                pollingType,
                leave,
                lastErrorType
             FROM ExternalAccount WHERE ExternalAccount.externalId = :externalAccountId""")
    /**
     * Emits the account again each time the ExternalAccount table changes.
     */
    fun getExternalAccountFlowById(externalAccountId: Long): Flow<ExternalAccountModel>
}

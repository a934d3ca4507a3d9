/*
 * Saves and reads mail signatures with Room. upsert inserts new signatures and updates existing
 * ones in one transaction and returns how many were new. The default signature is read either as a
 * Flow or once, and signatures can also be fetched by id or all deleted.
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
import app.database.entity.MailSignatureEntity
import kotlinx.coroutines.flow.Flow
import mail.model.MailSignature

@Dao
interface SignatureDao {
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(signatures: List<MailSignatureEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateAll(signatures: List<MailSignatureEntity>)

    @WorkerThread
    @Transaction
    suspend fun upsert(vararg signatures: MailSignatureEntity): Int {
        val result = insertAll(signatures.asList())
        val toUpdate = result.mapIndexed { index, id ->
            if (id == -1L) {
                signatures[index]
            } else {
                null
            }
        }.filterNotNull()
        updateAll(toUpdate)

        return result.map { if (it != -1L) 1 else 0 }.sum()
    }

    /**
     * Puts default signatures first and the highest signId next, so it still emits the newest
     * signature when none is marked default, and null only for an empty table.
     */
    @UiThread
    @Query("SELECT * FROM MailSignature ORDER BY signDefault DESC, signId DESC LIMIT 1")
    fun observeDefault(): Flow<MailSignature?>

    /**
     * Unlike observeDefault, returns null when no row has signDefault = 1; among several defaults
     * it picks the highest signId.
     */
    @Query("SELECT * FROM MailSignature WHERE signDefault = 1 ORDER BY signId DESC LIMIT 1")
    fun getDefault(): MailSignature?

    @Query("SELECT * FROM MailSignature WHERE signId = :signId")
    fun getById(signId: Int): MailSignature?

    @Query("DELETE FROM MailSignature")
    fun deleteAll()
}

/*
 * Reads, writes and observes Contact rows through Room, where every source-scoped query takes the
 * source as an Int. The Kotlin default methods at the end take a ContactSource, turn it into that
 * Int with ContactSourceConverter().toOrdinal and delegate to the matching annotated query, so
 * callers can use the enum. One-shot reads and writes are suspend functions, while the observe and
 * Flow variants emit again whenever Room sees the Contact table change. Multi-keyword search
 * builds its SQL at run time and runs it through rawQuery.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.database.entity.ContactEntity
import com.welvelia.android.lordatia.database.converter.ContactSourceConverter
import kotlinx.coroutines.flow.Flow
import mail.model.Contact
import mail.model.ContactSource

@Dao
interface ContactDao {
    /**
     * With IGNORE, a row that hits a key conflict is skipped and its slot in the returned list is
     * -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @WorkerThread
    suspend fun insertAll(contacts: List<ContactEntity>): List<Long>

    @Update
    @WorkerThread
    suspend fun updateAll(contacts: List<ContactEntity>)

    @Delete
    @WorkerThread
    fun deleteContacts(contacts: List<ContactEntity>)

    @WorkerThread
    @Delete
    fun deleteContact(contact: ContactEntity)

    @UiThread
    @Query("SELECT * FROM Contact")
    fun getAllFlow(): Flow<List<Contact>>

    @UiThread
    @Query("SELECT * FROM Contact WHERE source = :contactSource")
    fun observeContactsBySource(contactSource: Int): Flow<List<Contact>>

    @UiThread
    @Query("SELECT * FROM Contact WHERE id = :id AND source = :contactSource")
    fun observeContactById(id: Long, contactSource: Int): Flow<Contact>

    @UiThread
    @Query("DELETE FROM Contact WHERE source = :contactSource")
    fun deleteBySource(contactSource: Int)

    @WorkerThread
    @Query("SELECT * FROM Contact WHERE source = :contactSource")
    suspend fun getBySource(contactSource: Int): List<Contact>

    @WorkerThread
    @Query("SELECT * FROM Contact WHERE id = :id AND source = :contactSource")
    suspend fun getByIdAndSource(id: Long, contactSource: Int): Contact

    /**
     * REPLACE deletes any conflicting row and writes this one, so the call both inserts and
     * overwrites, returning the new row id.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contact: ContactEntity): Long

    @WorkerThread
    @Query("SELECT * FROM Contact WHERE source = :contactSource")
    suspend fun getEntitiesBySkipList(contactSource: Int): List<ContactEntity>

    /**
     * The keyword is bound unchanged, so the caller must supply any % or _ wildcards that LIKE
     * should use.
     */
    @WorkerThread
    @Query("""
            SELECT * 
            FROM Contact 
            WHERE firstname like :keyword 
            OR lastname like :keyword
            OR email1 like :keyword 
            OR email2 like :keyword 
            OR workEmail1 like :keyword
            OR workEmail2 like :keyword
            """)
    suspend fun searchByKeyword(keyword: String): List<Contact>

    /**
     * observedEntities tells Room which entity table this runtime-built statement reads.
     */
    @WorkerThread
    @RawQuery(observedEntities = [ContactEntity::class])
    suspend fun rawQuery(query: SupportSQLiteQuery): List<Contact>

    /**
     * LIMIT 1 picks a single row when several contacts share the address, and no ORDER BY fixes
     * which one.
     */
    @WorkerThread
    @Query("""
            SELECT * 
            FROM Contact 
            WHERE (email1 = :email OR  email2 = :email 
            OR  workEmail1 = :email OR workEmail2 = :email)
            AND source = :contactSource
            LIMIT 1
            """)
    suspend fun getByEmailAndSource(email: String, contactSource: Int): Contact


    // Every keyword must match at least one of the name or e-mail columns.
    suspend fun searchFromMailaddressBook(keywords: List<String>): List<Contact> {
        // An empty list would leave a bare WHERE and invalid SQL, so the method returns no
        // contacts instead.
        if (keywords.isEmpty()) {
            return emptyList()
        }
        // Builds one bracketed group of six LIKE tests per keyword and joins the groups with AND,
        // so two keywords give WHERE (…) AND (…) with twelve placeholders.
        val where = "WHERE" + List(keywords.size) {
            " (firstname LIKE ? OR lastname LIKE ? OR email1 LIKE ? OR email2 LIKE ? OR workEmail1 LIKE ? OR workEmail2 LIKE ?)"
        }.joinToString(separator = " AND")

        val query = """
            SELECT * FROM Contact $where
        """.trimIndent()
        // Each keyword is wrapped as %keyword% and repeated six times in order, so argument
        // positions line up with the placeholders: for [ann, mail] the twelve arguments are six
        // %ann% followed by six %mail%.
        return rawQuery(SimpleSQLiteQuery(query,                keywords.flatMap { keyword -> List(6) { "%$keyword%" } }.toTypedArray()
        ))
    }

    fun deleteAllFromSource(contactSource: ContactSource) {
        deleteBySource(ContactSourceConverter().toOrdinal(contactSource))
    }

    /**
     * Defaults to REMOTE, as getAllBySource and getById also do.
     */
    suspend fun getContactEntitiesBySkipList(contactSource: ContactSource = ContactSource.REMOTE): List<ContactEntity> {
        return getEntitiesBySkipList(ContactSourceConverter().toOrdinal(contactSource))
    }

    suspend fun getContactByEmail(email: String, contactSource: ContactSource): Contact {
        return getByEmailAndSource(email, ContactSourceConverter().toOrdinal(contactSource))
    }

    suspend fun getAllBySource(contactSource: ContactSource = ContactSource.REMOTE): List<Contact> {
        return getBySource(ContactSourceConverter().toOrdinal(contactSource))
    }

    suspend fun getById(id: Long, contactSource: ContactSource = ContactSource.REMOTE): Contact {
        return getByIdAndSource(id, ContactSourceConverter().toOrdinal(contactSource))
    }

    fun observeContact(id: Long, contactSource: ContactSource): Flow<Contact> {
        return observeContactById(id, ContactSourceConverter().toOrdinal(contactSource))
    }

    fun getContactsFlowBySource(contactSource: ContactSource): Flow<List<Contact>> {
        return observeContactsBySource(ContactSourceConverter().toOrdinal(contactSource))
    }
}

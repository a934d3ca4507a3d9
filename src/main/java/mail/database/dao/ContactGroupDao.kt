/*
 * Stores and reads contact groups with Room, writing GroupEntity rows and reading them back as the
 * model's contact group type. Deleting by source converts the enum to the integer held in the
 * source column before the SQL runs. Keyword search builds a WHERE clause with one bound parameter
 * per keyword and passes it to queryRaw.
 */
package mail.database.dao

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
import androidx.annotation.UiThread
import app.database.entity.GroupEntity
import com.welvelia.android.lordatia.database.converter.ContactSourceConverter
import kotlinx.coroutines.flow.Flow
import mail.model.ContactSource

@Dao
interface ContactGroupDao {
    // Insert
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(groups: List<GroupEntity>): List<Long>

    @WorkerThread
    @Update
    suspend fun updateAll(groups: List<GroupEntity>)

    // Delete
    @WorkerThread
    @Delete
    fun deleteGroups(groups: List<GroupEntity>)

    /**
     * Converts the source to the ordinal stored in the source column, then deletes every row with
     * that value.
     */
    fun deleteBySource(contactSource: ContactSource) {
        val converter = ContactSourceConverter()
        val ordinal = converter.toOrdinal(contactSource)
        deleteBySourceCode(ordinal)
    }

    @UiThread
    @Query("DELETE FROM ContactGroup WHERE source = :contactSource")
    fun deleteBySourceCode(contactSource: Int)

    // Select
    @WorkerThread
    @Query("SELECT * FROM ContactGroup")
    suspend fun getAll(): List<GroupEntity>

    @UiThread
    @Query("SELECT * FROM ContactGroup WHERE source = :contactSource")
    fun observeBySource(contactSource: ContactSource): Flow<List<mail.model.ContactGroup>>

    /**
     * With no keywords it returns an empty list without touching the database; otherwise every
     * keyword must occur in displayName, and names matching the LIKE pattern SG_% are left out.
     */
    suspend fun searchByKeywords(keywords: List<String>, groupsMustHaveContacts: Boolean): List<mail.model.ContactGroup> {
        return if (keywords.isEmpty()) {
            listOf()
        } else {
            var queryStr = "WHERE displayName NOT LIKE 'SG_%'"
            if (groupsMustHaveContacts) {
                queryStr += " AND nbContact > 0"
            }
            // Adds one placeholder per keyword, so clause and params line up by position:
            // ["ann","bo"] gives two "displayName LIKE ?" terms bound to "%ann%" and "%bo%".
            keywords.forEach { _ ->
                queryStr += " AND displayName LIKE ?"
            }
            val query = """
            SELECT * FROM ContactGroup $queryStr
        """.trimIndent()
            // Keywords are bound rather than spliced into the SQL, but any % or _ inside a keyword
            // still acts as a LIKE wildcard.
            val params = keywords.map { "%$it%" }.toTypedArray<Any>()
            queryRaw(SimpleSQLiteQuery(query, params))
        }
    }

    /**
     * observedEntities tells Room which table this raw SQL reads.
     */
    @RawQuery(observedEntities = [GroupEntity::class])
    @UiThread
    suspend fun queryRaw(query: SupportSQLiteQuery) : List<mail.model.ContactGroup>
}

/*
 * Room DAO for sessions, their tags and a queue of realtime tags. A session counts as open while
 * session_duration is NULL, and updateSessionDuration closes every open session at once. Cleanup
 * removes tags and finished sessions up to a session id, and removes finished sessions that have
 * no tags. The suspend methods must run in a coroutine.
 */
package dalrera.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.dalrera.android.services.core.internal.data.RealtimeTag
import com.dalrera.android.services.core.internal.data.Session
import com.dalrera.android.services.core.internal.data.Tag

@Dao
internal interface SessionDao {

    // RealTimeTag

    @Query("SELECT DISTINCT *  FROM realtimetag order by dbId asc limit :limit")
    fun findRealtimeTags(limit: Int): List<RealtimeTag>

    /**
     * Inserted rows get growing dbId values, and the find and trim queries order by dbId.
     */
    @Insert
    fun insertRealtimeTag(realtimeTag : RealtimeTag)

    /**
     * Returns how many of the given rows were actually deleted.
     */
    @Delete
    fun deleteRealtimeTags(tagList : List<RealtimeTag>) : Int

    /**
     * Keeps the maxTagNumber rows with the lowest dbId and deletes the rest. For example, 150 rows
     * with a limit of 100 deletes the 50 newest, and the call returns 50.
     */
    @Query("DELETE FROM realtimetag where dbId NOT IN (SELECT DISTINCT dbId  FROM realtimetag order by dbId asc limit :maxTagNumber)")
    fun trimRealtimeTags(maxTagNumber: Int) : Int

    /**
     * Updates only the session with this id, and does nothing if no such session exists.
     */
    @Query("UPDATE session SET session_rt_tags_count = :rtTagsCount WHERE session_id == :sessionId")
    suspend fun updateRtTagsCount(sessionId: Long, rtTagsCount: Int)

    // Session

    @Query("DELETE FROM tag WHERE tag_session_id <= :sessionId")
    fun deleteTagsUpTo(sessionId: Long)

    /**
     * Open sessions survive even when their id is at or below the bound.
     */
    @Query("DELETE FROM session WHERE session_id <= :session_id AND session_duration IS NOT NULL")
    fun deleteSessionsUpTo(session_id: Long)

    /**
     * Takes the 10 finished sessions with the highest ids, then returns them oldest first.
     */
    @Query("SELECT * FROM (SELECT * FROM session WHERE session_duration IS NOT NULL ORDER BY session_id desc LIMIT 10) ORDER BY session_id asc")
    fun findFinishedSessions() : List<Session>

    /**
     * If several sessions are open, only the one with the highest id is returned.
     */
    @Query("SELECT * FROM session WHERE session_duration IS NULL ORDER BY session_id DESC LIMIT 1")
    fun findOpenSession() : Session?

    @Query("SELECT count(*) FROM session WHERE session_duration IS NOT NULL ")
    fun countFinishedSessions() : Int

    /**
     * Returns the row id of the new session.
     */
    @Insert
    fun insertSession(session : Session) : Long

    /**
     * Returns sessions that have at least one tag of this type, oldest first.
     */
    @Query("SELECT * FROM session WHERE session_id IN (SELECT DISTINCT tag_session_id FROM tag WHERE tag_type=:type) ORDER BY session_id asc")
    fun findSessionsWithTagType(type : String) : List<Session>

    /**
     * Uses integer division plus one. For example, a difference of 2500 gives 2500/1000 + 1 = 3,
     * and a difference of 0 gives 1.
     */
    @Query("UPDATE session SET session_duration = (((:ts - session_ts) /1000) +1)  WHERE session_duration IS NULL")
    suspend fun updateSessionDuration(ts : Long)

    /**
     * The left join leaves tag_session_id NULL for sessions with no tags, and only finished
     * sessions among those are deleted.
     */
    @Query("DELETE FROM session WHERE session_duration IS NOT NULL AND session_id IN (SELECT S.session_id FROM session S LEFT JOIN tag T ON S.session_id=T.tag_session_id WHERE T.tag_session_id IS NULL)")
    suspend fun deleteOrphanedSessions()

    // Tag

    @Query("SELECT count(*) FROM Tag WHERE tag_session_id=:sessionId")
    fun countTagsBySession(sessionId : Long) : Int

    /**
     * Returns one session's tags of one type in insertion order.
     */
    @Query("SELECT DISTINCT *  FROM Tag WHERE tag_session_id=:sessionId AND tag_type=:type order by dbId asc")
    fun findTagsBySessionAndType(sessionId : Long,type : String) : List<Tag>

    /**
     * Takes the newest 200 tags of the session and returns them oldest first.
     */
    @Query("SELECT * FROM (SELECT * FROM Tag WHERE tag_session_id=:sessionId ORDER by dbId desc LIMIT 200) ORDER by dbId asc")
    fun findRecentTagsBySession(sessionId : Long) : List<Tag>

    /**
     * The tag's session id should refer to an existing session, because deleteTagsUpTo and
     * deleteOrphanedSessions relate the two tables by that id.
     */
    @Insert
    fun insertTag(tag : Tag)

}

/*
 * Writes the notification preferences with a replacing insert and lets the UI observe the first
 * row as LiveData, which emits null once deleteAll has emptied the table.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.entity.NotificationsPreferencesEntity

/**
 * The notification preferences, a single row replaced on each write.
 */
@Dao
interface NotificationsPreferencesDao {
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertNotificationsPreferences(preferences: NotificationsPreferencesEntity)

    @WorkerThread
    @Query("DELETE FROM NotificationsPreferences")
    fun deleteAll()

    @UiThread
    @Query("SELECT * FROM NotificationsPreferences LIMIT 1")
    fun observe(): LiveData<NotificationsPreferencesEntity?>
}

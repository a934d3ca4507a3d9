/*
 * Room DAO that fetches every CustomData row whose type column matches the given CustomDataType.
 * It is suspend, so it must be called from a coroutine.
 */
package dalrera.database

import androidx.room.Dao
import androidx.room.Query
import com.dalrera.android.services.core.internal.data.db.CustomDataEntity
import com.dalrera.android.services.core.internal.data.db.CustomDataType

@Dao
internal interface CustomDataDao {

    @Query("SELECT *  FROM CustomData WHERE type=:customDataType")
    suspend fun findByType(customDataType: CustomDataType) : List<CustomDataEntity>

}

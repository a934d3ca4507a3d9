package app.database.entity

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo

/**
 * A subset of columns from the "Folder" table: functionalName, lastRefreshDate
 */
@StabilityInferred(parameters = 0)
data class FolderRefreshDate(
        @ColumnInfo(name="functionalName") val functionalName: String,
        @ColumnInfo(name="lastRefreshDate") var lastRefreshDate: Long?
                            )

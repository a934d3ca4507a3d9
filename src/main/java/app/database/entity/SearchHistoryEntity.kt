/*
 * Room row for one search keyword: keywordId 0 lets Room assign the id, and date defaults to
 * creation time in epoch milliseconds.
 */
package app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SearchHistory")
data class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "keywordId") val keywordId: Long = 0,
    @ColumnInfo(name = "date") val date: Long = System.currentTimeMillis(),
    @ColumnInfo(index = true, name = "keyword") val keyword: String)

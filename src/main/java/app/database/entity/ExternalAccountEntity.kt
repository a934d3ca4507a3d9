package app.database.entity

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import mail.model.ResultCode

/**
 * External account POJO.
 */
@StabilityInferred(parameters = 0)
@Entity(tableName = "ExternalAccount")
data class ExternalAccountEntity (
        @PrimaryKey @ColumnInfo(name="externalId") val externalId:Long?,
        @ColumnInfo(name="protocol") val protocol:Int?,
        @ColumnInfo(name="externalFolder") val externalFolder:String?,
        @ColumnInfo(name="localFolder") val localFolder:String?,
        @ColumnInfo(name="address") val address:String?,
        @ColumnInfo(name="displayName") val displayName:String,
        @ColumnInfo(name="fromDisplayName") val fromDisplayName:String,
        @ColumnInfo(name="serverAddress") val serverAddress:String?,
        @ColumnInfo(name="login") val login:String?,
        @ColumnInfo(name="port") val port:Int?,
        @ColumnInfo(name="pollingType") val pollingType:Int?,
        @ColumnInfo(name="leave") val leave:Boolean?,
        @ColumnInfo(name="lastErrorType") val lastErrorType: ResultCode,
        @ColumnInfo(name="isDedicated") val isDedicated : Boolean?
                          )

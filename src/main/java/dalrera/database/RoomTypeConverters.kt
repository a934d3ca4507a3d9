/*
 * Room converters that store CustomDataType as its enum name and every other complex value as Gson
 * JSON text. Each to-string converter pairs with a from-string converter, so both sides of a pair
 * must stay compatible. Every call builds a new Gson instance. The Bundle pair registers
 * BundleTypeAdapterFactory on both the write and read side.
 */
package dalrera.database

import android.os.Bundle
import androidx.room.TypeConverter
import com.dalrera.android.services.common.api.data.Trigger
import com.dalrera.android.services.common.api.data.UserProfile
import com.dalrera.android.services.core.database.BundleTypeAdapterFactory
import com.dalrera.android.services.core.internal.data.Application
import com.dalrera.android.services.core.internal.data.Device
import com.dalrera.android.services.core.internal.data.Network
import com.dalrera.android.services.core.internal.data.Os
import com.dalrera.android.services.core.internal.data.db.CustomDataType
import com.google.gson.GsonBuilder

/**
 * [androidx.room.TypeConverter]s for the complex data types stored in the database
 */
class RoomTypeConverters {

    // CustomData

    @TypeConverter
    fun customDataTypeToString(value: CustomDataType) : String = value.name

    /**
     * valueOf throws on a name with no matching constant, for example a stored name whose constant
     * was later removed, and that row then reads back as CUSTOM_DATA_UNKNOWN.
     */
    @TypeConverter
    fun stringToCustomDataType(value: String) : CustomDataType
            = try { CustomDataType.valueOf(value) } catch (exception : Exception) { CustomDataType.CUSTOM_DATA_UNKNOWN }

    // Application

    @TypeConverter
    fun applicationToString(value: Application?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * A SQL NULL stays null. Writing a null Application stores the text "null", which Gson parses
     * back to null. Malformed JSON makes fromJson throw.
     */
    @TypeConverter
    fun stringToApplication(value: String?) : Application?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, Application::class.java) }

    // Bundle

    @TypeConverter
    fun bundleToString(value: Bundle?) : String
            = GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create().toJson(value)

    /**
     * Must use the same adapter factory as bundleToString, or JSON written by it may not parse
     * back into a Bundle.
     */
    @TypeConverter
    fun stringToBundle(value: String?) : Bundle?
            = value.takeIf { null != it }?.let { GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create().fromJson(it, Bundle::class.java) }

    // Device

    @TypeConverter
    fun deviceToString(value: Device?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * Missing JSON fields are left at whatever Gson's object creation gives, which can be null
     * even for non-null Kotlin properties.
     */
    @TypeConverter
    fun stringToDevice(value: String?) : Device?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, Device::class.java) }

    // Network

    @TypeConverter
    fun networkToString(value: Network?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * Null input returns null without calling Gson.
     */
    @TypeConverter
    fun stringToNetwork(value: String?) : Network?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, Network::class.java) }

    // Os

    @TypeConverter
    fun osToString(value: Os?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * Same handling as stringToApplication: the stored text "null" reads back as null.
     */
    @TypeConverter
    fun stringToOs(value: String?) : Os?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, Os::class.java) }

    // Trigger

    @TypeConverter
    fun triggerToString(value: Trigger?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * The JSON shape must match what triggerToString wrote for Trigger.
     */
    @TypeConverter
    fun stringToTrigger(value: String?) : Trigger?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, Trigger::class.java) }

    // UserProfile

    @TypeConverter
    fun userProfileToString(value: UserProfile?) : String
            = GsonBuilder().create().toJson(value)

    /**
     * Null input returns null, and the stored text "null" also decodes to null.
     */
    @TypeConverter
    fun stringToUserProfile(value: String?) : UserProfile?
            = value.takeIf { null != it }?.let { GsonBuilder().create().fromJson(it, UserProfile::class.java) }

}

/*
 * Pairs an entry type with an optional map of string keys and values and parcels both.
 * writeToParcel emits the type, a count, then each key and value in turn; the private Parcel
 * constructor reads the same sequence into a new HashMap, so a deserialized entry never has a null
 * map.
 */
package com.dalrera.android.services.account.api.data

import android.os.Parcel
import android.os.Parcelable

import app.text.StringUtils

/**
 * Simple model for the user entry
 */
class BaseUserEntry : Parcelable {

    /**
     * Get the type of userEntry
     */
    @JvmField
    val type: String

    /**
     * Get the content of the entry
     */
    @JvmField
    val userEntrySet: Map<String, String>?

    /**
     * Constructor
     * @param type the type
     * @param userEntrySet the content
     */
    constructor(type: String, userEntrySet: Map<String, String>?) {
        this.type = type
        this.userEntrySet = userEntrySet
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // A null map is written as count 0, so it comes back as an empty map rather than null.
        dest.writeInt(userEntrySet?.size ?: 0)
        userEntrySet?.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    private constructor(`in`: Parcel) {
        type = StringUtils.emptyIfNull(`in`.readString())

        val size = `in`.readInt()
        val entries = HashMap<String, String>(size)
        userEntrySet = entries
        // Key and value are both read before the null check, keeping the parcel aligned with the
        // next pair even when a null key is skipped.
        repeat(size) {
            val key: String? = `in`.readString()
            val value: String? = `in`.readString()
            if (key != null) {
                entries[key] = StringUtils.emptyIfNull(value)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseUserEntry> = object : Parcelable.Creator<BaseUserEntry> {
            override fun createFromParcel(`in`: Parcel): BaseUserEntry {
                return BaseUserEntry(`in`)
            }

            override fun newArray(size: Int): Array<BaseUserEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

}

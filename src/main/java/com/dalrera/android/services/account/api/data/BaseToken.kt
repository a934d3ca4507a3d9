/*
 * Holds a token string and its type and carries them between Android components as a Parcelable.
 * The public constructor stores both as given; CREATOR rebuilds an instance via the Parcel
 * constructor, and equality and hashing compare only token and type.
 */
package com.dalrera.android.services.account.api.data

import android.os.Parcel
import android.os.Parcelable

import app.text.StringUtils

/**
 * Simple model for token
 */
open class BaseToken : Parcelable {

    /**
     * Get the token
     * @return the token
     */
    @JvmField
    val token: String
    /**
     * Get the type
     * @return the token type
     */
    val type: String

    /**
     * Constructor
     *
     * @param token the token
     * @param type the token type
     */
    constructor(token: String, type: String) {
        this.token = token
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other !is BaseToken) {
            false
        } else token == other.token && type == other.type
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        // The result is 31 * hash(token) + hash(type), so the order of the two fields matters to
        // the value.
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Parcel constructor reads token then type, so these two writes must keep this order.
        dest.writeString(token)
        dest.writeString(type)
    }

    constructor(parcel: Parcel) {
        // Null reads pass through StringUtils.emptyIfNull so the non-null fields receive a String.
        token = StringUtils.emptyIfNull(parcel.readString())
        type = StringUtils.emptyIfNull(parcel.readString())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseToken> = object : Parcelable.Creator<BaseToken> {
            override fun createFromParcel(source: Parcel): BaseToken {
                return BaseToken(source)
            }

            override fun newArray(size: Int): Array<BaseToken?> {
                return arrayOfNulls(size)
            }
        }
    }

}

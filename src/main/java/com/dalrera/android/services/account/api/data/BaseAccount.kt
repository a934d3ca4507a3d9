/*
 * Holds a login and an account type and carries them between Android components as a Parcelable.
 * The public constructor refuses a login that StringUtils.isEmpty flags, while CREATOR rebuilds an
 * instance through the Parcel constructor, reading the two strings in the order writeToParcel
 * writes them. Equality and hashing use exactly those two fields.
 */
package com.dalrera.android.services.account.api.data

import android.os.Parcel
import android.os.Parcelable

import app.text.StringUtils

/**
 * Simple model of account
 */
open class BaseAccount: Parcelable {

    /**
     * get the login name
     */
    @JvmField
    val login: String

    /**
     * get the type
     * @return the type
     */
    val accountType: String

    /**
     * Constructor
     * @param login the login
     * @param accountType the account type
     */
    constructor(login: String, accountType: String) {
        // require throws IllegalArgumentException with this message when the check fails.
        require(!StringUtils.isEmpty(login)) { "the login must not be empty: $login" }
        this.login = login
        this.accountType = accountType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other !is BaseAccount) {
            false
        } else login == other.login
                && accountType == other.accountType
    }

    override fun hashCode(): Int {
        var result = login.hashCode()
        // Combines both fields with multiplier 31; field hashes 1 and 2 would give 31 * 1 + 2 =
        // 33.
        result = 31 * result + accountType.hashCode()
        return result
    }

    override fun toString(): String {
        return ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(login)
        dest.writeString(accountType)
    }

    constructor(parcel: Parcel) {
        // readString can yield null, so the result passes through StringUtils.emptyIfNull before
        // filling the non-null field.
        login = StringUtils.emptyIfNull(parcel.readString())
        accountType = StringUtils.emptyIfNull(parcel.readString())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseAccount> = object : Parcelable.Creator<BaseAccount> {
            override fun createFromParcel(source: Parcel): BaseAccount {
                return BaseAccount(source)
            }

            override fun newArray(size: Int): Array<BaseAccount?> {
                return arrayOfNulls(size)
            }
        }
    }

}

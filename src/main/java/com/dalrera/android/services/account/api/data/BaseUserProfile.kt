package com.dalrera.android.services.account.api.data

import android.os.Parcel
import android.os.Parcelable

import app.text.StringUtils

/**
 * Simple model of the user data
 */
/**
 * Constructor
 */
open class BaseUserProfile() : Parcelable {

    private var civility: String? = null
    private var lastName: String? = null
    private var firstName: String? = null

    /**
     * Get the list of logins
     */
    var loginList: MutableList<String> = ArrayList()
        /**
         * Only this class may replace the list. The Parcel constructor swaps in the list it reads.
         */
        private set

    private val extras: MutableMap<String, String> = HashMap()

    private val userEntries: MutableList<BaseUserEntry> = ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Get the list of user entries
     */
    fun getUserEntries(): List<BaseUserEntry> {
        // Returns the backing list itself, typed as read-only, rather than a copy.
        return userEntries
    }

    override fun toString(): String {
        return ""
    }

    /**
     * Written as lastName, firstName, civility, logins, extras count and pairs, then entries.
     * civility comes third here, unlike its declaration, and the Parcel constructor must read in
     * exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastName)
        dest.writeString(firstName)
        dest.writeString(civility)
        dest.writeStringList(loginList)
        dest.writeInt(extras.size)
        for ((key, value) in extras) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeList(userEntries)
    }

    /**
     * Build a copy of the given user profile
     */
    protected constructor(baseUserProfile: BaseUserProfile) : this() {
        // The copy gets its own lists and map, so later changes to the source's collections do not
        // show here. The strings and BaseUserEntry objects are shared.
        civility = baseUserProfile.civility
        lastName = baseUserProfile.lastName
        firstName = baseUserProfile.firstName
        loginList.addAll(baseUserProfile.loginList)
        extras.putAll(baseUserProfile.extras)
        userEntries.addAll(baseUserProfile.userEntries)
    }

    /**
     * Build user data from a Parcel
     * @param in the [Parcel] where to find the user data
     */
    protected constructor(`in`: Parcel) : this() {
        lastName = `in`.readString()
        firstName = `in`.readString()
        civility = `in`.readString()
        // createStringArrayList can return null. The fallback keeps loginList non-null.
        loginList = `in`.createStringArrayList() ?: ArrayList()
        val extrasSize = `in`.readInt()

        repeat(extrasSize) {
            // Both strings are read even when the key is null, so the next pair starts at the
            // right position. Null-key pairs are dropped.
            val key: String? = `in`.readString()
            val value: String? = `in`.readString()
            if (key != null) {
                extras[key] = StringUtils.emptyIfNull(value)
            }
        }
        // The class loader lets readList find BaseUserEntry's CREATOR for the entries written by
        // writeList.
        `in`.readList(userEntries, BaseUserEntry::class.java.classLoader)
    }

    /**
     * UserProfile.Builder helps you to gracefully build UserProfile
     */
    class Builder {
        /**
         * Every setter changes this one profile. build() returns a copy, so profiles built earlier
         * do not change on later setter calls.
         */
        private val profile: BaseUserProfile = BaseUserProfile()

        /**
         * Set user civility
         * @param civility the user civility
         */
        fun setCivility(civility: String?): Builder {
            profile.civility = civility
            return this
        }

        /**
         * Set user lastName
         * @param lastName the user lastname
         */
        fun setLastName(lastName: String?): Builder {
            profile.lastName = lastName
            return this
        }

        /**
         * Set user firstName
         * @param firstName the user firstname
         */
        fun setFirstName(firstName: String?): Builder {
            profile.firstName = firstName
            return this
        }

        /**
         * Replace the list of user logins
         * @param loginList the logins to set, or null to clear the list
         */
        fun setLoginList(loginList: List<String>?): Builder {
            // Clearing first makes this a replace rather than an append, and a null argument
            // leaves the list empty.
            profile.loginList.clear()
            loginList?.let {
                profile.loginList.addAll(loginList)
            }
            return this
        }

        /**
         * Add user entry to user profile
         * @param userEntry the user entry to add
         */
        fun addUserEntry(userEntry: BaseUserEntry): Builder {
            profile.userEntries.add(userEntry)
            return this
        }

        /**
         * Build a copy of the UserProfile
         */
        fun build(): BaseUserProfile {
            return BaseUserProfile(profile)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseUserProfile> = object : Parcelable.Creator<BaseUserProfile> {
            override fun createFromParcel(`in`: Parcel): BaseUserProfile {
                return BaseUserProfile(`in`)
            }

            override fun newArray(size: Int): Array<BaseUserProfile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Create a builder of user data
         * @return the builder
         */
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }

}

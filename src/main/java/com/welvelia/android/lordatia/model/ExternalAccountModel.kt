/*
 * Carries one external mail account between Android components as a Parcelable. writeToParcel
 * writes the id, three strings and the error code's name in a fixed order, and ParcelCreator reads
 * them back in that same order, so the two must always change together. CREATOR exposes the
 * creator to the platform, and equals, hashCode and toString cover all five properties.
 */
package com.welvelia.android.lordatia.model

import android.os.Parcel
import android.os.Parcelable
import mail.model.ResultCode

/**
 * Modèle permettant de transmettre des informations sur un compte externe
 */
class ExternalAccountModel(
    val externalId: Long,
    val address: String,
    val displayName: String,
    val fromDisplayName: String,
    var lastErrorType: ResultCode
) :
    Parcelable {

    /**
     * Parcelable creator
     */
    class ParcelCreator : Parcelable.Creator<ExternalAccountModel> {
        /**
         * Lets the platform build arrays of this type; every entry starts as null.
         */
        override fun newArray(size: Int): Array<ExternalAccountModel?> {
            return arrayOfNulls(size)
        }
        override fun createFromParcel(parcel: Parcel): ExternalAccountModel {
            // The reads mirror writeToParcel; a null string fails at !!, and valueOf throws if the
            // stored name is not a constant of ResultCode.
            return ExternalAccountModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ResultCode.valueOf(parcel.readString()!!)
            )
        }
    }

    /**
     * True for any code other than ResultCode.OK.
     */
    val hasError: Boolean get() = ResultCode.OK != lastErrorType

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalAccountModel) return false

        if (externalId != other.externalId) return false
        if (address != other.address) return false
        if (displayName != other.displayName) return false
        if (fromDisplayName != other.fromDisplayName) return false
        if (lastErrorType != other.lastErrorType) return false

        return true
    }

    /**
     * lastErrorType is mutable and included here, so changing it alters the hash of an instance
     * already used as a set element or map key.
     */
    override fun hashCode(): Int {
        var result = externalId.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + fromDisplayName.hashCode()
        result = 31 * result + lastErrorType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExternalAccountModel(externalId=$externalId, address=$address, displayName=$displayName, fromDisplayName=$fromDisplayName, lastErrorType=$lastErrorType)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // L'ordre est important
        out.writeLong(externalId)
        out.writeString(address)
        out.writeString(displayName)
        out.writeString(fromDisplayName)
        // Stored by name, so reading back depends on the constant names rather than their
        // ordinals.
        out.writeString(lastErrorType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExternalAccountModel> = ParcelCreator()
    }
}

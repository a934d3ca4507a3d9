// Stand-in for the maker's remote-status model (not served): the service status the maker's
// configuration SDK publishes; only the fields the app reads.
package com.dalrera.android.services.common.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A remote status message. action: 0 information, 1 maintenance, 2 optional update, 3 mandatory
 * update; count limits how often it is shown (0 = no limit), displayCount is how often it was.
 */
data class Status(
    val action: Int,
    val message: String?,
    val url: String?,
    val count: Int,
    val displayCount: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(action)
        dest.writeString(message)
        dest.writeString(url)
        dest.writeInt(count)
        dest.writeInt(displayCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
            override fun createFromParcel(source: Parcel): Status =
                Status(source.readInt(), source.readString(), source.readString(), source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
        }
    }
}

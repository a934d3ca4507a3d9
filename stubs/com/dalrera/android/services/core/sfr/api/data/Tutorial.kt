// Stand-in for the maker's CDN/tutorial SDK (not served): one tutorial page, its image url and how
// it is shown (displayMode 0 shows the image as a thumbnail, other values full size).
package com.dalrera.android.services.core.sfr.api.data

import android.os.Parcel
import android.os.Parcelable

data class Tutorial(val imageUrl: String?, val displayMode: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeInt(displayMode)
    }

    companion object CREATOR : Parcelable.Creator<Tutorial> {
        override fun createFromParcel(source: Parcel) = Tutorial(source.readString(), source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<Tutorial>(size)
    }
}

// Stand-in for the maker's account UI SDK (not served): an account provider offered on the login
// screen (its account-type string, name, logo, colour, brand, background) and its login links.
package com.dalrera.android.services.account.ui.model

import android.os.Parcel
import android.os.Parcelable

data class LoginAccountProvider(
    val accountType: Int,
    val nameResId: Int?,
    val logoResId: Int?,
    val colorResId: Int,
    val brandResId: Int,
    val backgroundRes: Int?,
    val loginLinks: List<LoginLink>
) : Parcelable {

    /**
     * A link under the login form: interaction 0 shows a dialog (linkRes, arrayTextRes), 1 opens
     * help, 2 opens the url resource urlRes.
     */
    data class LoginLink(
        val interaction: Int,
        val linkRes: Int,
        val arrayTextRes: Int,
        val urlRes: Int
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(interaction)
            dest.writeInt(linkRes)
            dest.writeInt(arrayTextRes)
            dest.writeInt(urlRes)
        }

        companion object CREATOR : Parcelable.Creator<LoginLink> {
            override fun createFromParcel(source: Parcel) =
                LoginLink(source.readInt(), source.readInt(), source.readInt(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<LoginLink>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(accountType)
        dest.writeValue(nameResId)
        dest.writeValue(logoResId)
        dest.writeInt(colorResId)
        dest.writeInt(brandResId)
        dest.writeValue(backgroundRes)
        dest.writeTypedList(loginLinks)
    }

    companion object CREATOR : Parcelable.Creator<LoginAccountProvider> {
        override fun createFromParcel(source: Parcel): LoginAccountProvider {
            val loader = LoginAccountProvider::class.java.classLoader
            return LoginAccountProvider(
                source.readInt(),
                source.readValue(loader) as Int?,
                source.readValue(loader) as Int?,
                source.readInt(),
                source.readInt(),
                source.readValue(loader) as Int?,
                source.createTypedArrayList(LoginLink.CREATOR) ?: emptyList()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<LoginAccountProvider>(size)
    }
}

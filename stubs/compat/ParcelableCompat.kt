// Stand-in for the maker's compat helpers (not served): a typed Parcelable read from a Bundle on every API level.
package compat

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

fun <T : Parcelable> Bundle.getBackportParcelableCompat(key: String, clazz: Class<T>): T? =
    BundleCompat.getParcelable(this, key, clazz)

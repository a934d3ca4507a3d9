// Stand-in for the maker's app-version model (not served): the installed package's version name
// read as major.minor numbers; only the members the app calls.
package com.dalrera.android.services.common.api.data

import android.content.Context

class Version(val majorNumber: Int, val minorNumber: Int) {

    companion object {
        /** The version of the package installed, or null when its name has no major.minor numbers. */
        @JvmStatic
        fun fromContext(context: Context): Version? {
            val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: return null
            val numbers = name.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() }
            return Version(numbers.getOrNull(0) ?: return null, numbers.getOrNull(1) ?: return null)
        }
    }
}

// Stand-in for the maker's package helper (not served): the version name of an installed package.
package packages

import android.content.Context
import android.content.pm.PackageManager
import compat.getPackageInfoCompat

object PackageVersions {
    /** The version name of [packageName], null when it is not installed. */
    @JvmStatic
    fun getPackageVersion(context: Context, packageName: String): String? = try {
        context.packageManager.getPackageInfoCompat(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

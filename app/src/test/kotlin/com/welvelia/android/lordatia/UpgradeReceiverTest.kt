/*
 * replacedBy sets the versionName that the package manager reports and clears the first-launch
 * flag. It then sends ACTION_MY_PACKAGE_REPLACED to the app's own package and idles the main
 * looper so the receiver runs before the flag is read back. The test maps three version names
 * through it in turn.
 */
package com.welvelia.android.lordatia

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences

/** The package replaced by a 4.4 version makes the next start a first launch again; another version leaves it be. */
@RunWith(RobolectricTestRunner::class)
class UpgradeReceiverTest {

    private fun replacedBy(versionName: String): Boolean {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = versionName
        // The flag is cleared on every call, so each of the three versions is judged on its own: a
        // true result can only have been written by the receiver, since false is also the default
        // passed to getBoolean.
        AppPreferences.getInstance(app).putBoolean("appLife", "isFirstLaunch", false)
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        return AppPreferences.getInstance(app).getBoolean("appLife", "isFirstLaunch", false)
    }

    @Test
    fun aPackageReplacedBy44IsAFirstLaunchAgain() {
        assertEquals(listOf(true, false, false), listOf("4.4.2", "4.5.0", "1.0").map { replacedBy(it) })
    }
}

// Stand-in for the maker's device-id helper (not served): the user id handed to Crashlytics is the
// advertising id when Play Services gives one, else the Android id. Call off the main thread.
package playservices

import android.content.Context
import android.provider.Settings
import androidx.annotation.WorkerThread
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object DeviceIds {
    @JvmStatic
    @WorkerThread
    fun fetchUserId(context: Context): String {
        val advertisingId = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            null
        }
        return advertisingId
            ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: ""
    }
}

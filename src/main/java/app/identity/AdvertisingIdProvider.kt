/*
 * Supplies the advertising ID and the limit-ad-tracking flag, and asks Google Play services for
 * them only when its availability check returns SUCCESS.
 */
package app.identity

import android.content.Context
import app.advertising.AdvertisingInfoProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.slf4j.LoggerFactory

internal class AdvertisingIdProvider(private val context: Context) :
    AdvertisingInfoProvider {

    companion object {
        private val LOG = LoggerFactory.getLogger(AdvertisingIdProvider::class.java)
    }

    override fun getAdvertisingInfo(): AdvertisingInfoProvider.AdvertisingInfo {
        val advertisingIdInfo = try {
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            ) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        // When there is no info or no ID, this returns an empty ID with ad tracking limited, so
        // callers get a value in every case.
        return advertisingIdInfo
            ?.id
            ?.let { id ->
                AdvertisingInfoProvider.AdvertisingInfo(
                    id = id,
                    limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled
                )
            }
            ?: AdvertisingInfoProvider.AdvertisingInfo(id = "", limitAdTrackingEnabled = true)
    }
}

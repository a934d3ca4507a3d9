// Stand-in for the Admax header-bidding SDK's environment (not served): the application context
// its bidders build their views with, the price granularity (none set: the default buckets) and
// the Criteo ad unit of a placement, sized as the Admax ad unit being filled.
package ads

import android.content.Context
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.BannerAdUnit

object AdEnvironment {

    @JvmStatic
    var context: Context? = null

    /** The size of the ad unit whose demand is being fetched. */
    var bannerSize = AdSize(300, 250)

    @JvmStatic
    fun getPriceGranularity(): String? = null

    @JvmStatic
    fun createCriteoAdUnit(adUnitId: String) = BannerAdUnit(adUnitId, bannerSize)
}

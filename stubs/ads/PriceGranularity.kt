// Stand-in for the Admax header-bidding SDK (not served): rounds a bid price down to its bucket
// (an increment, up to a cap) as the targeting sends it, e.g. 1.27 at 0.10 gives "1.20".
package ads

import java.util.Locale

class PriceGranularity(private val increment: Double, private val cap: Double) {

    fun format(price: Double): String =
        String.format(Locale.US, "%.2f", Math.floor(Math.min(price, cap) / increment + 1e-9) * increment)
}

// Stand-in for the Admax header-bidding SDK (not served): the named price granularities and the
// targeting key each is sent under.
package ads

object PriceGranularities {

    @JvmField
    val DEFAULT = PriceGranularity(0.10, 20.0)

    @JvmStatic
    fun forName(name: String): PriceGranularity = when (name) {
        "low" -> PriceGranularity(0.50, 5.0)
        "high" -> PriceGranularity(0.01, 20.0)
        else -> DEFAULT
    }

    @JvmStatic
    fun targetingKey(name: String) = "hb_pb_$name"
}

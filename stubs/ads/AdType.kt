// Stand-in for the Admax header-bidding SDK (not served): the kinds of ad a bidder fills.
package ads

enum class AdType { BANNER, INTERSTITIAL, NATIVE }

// Stand-in for the Smart AdServer bidding SDK (not served): the format a bid is asked for.
package smartbidding

enum class BiddingFormat { BANNER, INTERSTITIAL }

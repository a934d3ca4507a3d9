// Stand-in for the Smart AdServer bidding SDK (not served): a bid, with its price.
package smartbidding

class BiddingAdResponse(val adPrice: AdPrice) {

    class AdPrice(val value: Double, val currency: String)
}

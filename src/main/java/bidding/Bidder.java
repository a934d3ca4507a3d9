/*
 * Common contract for a header bidder: request a bid, render the ad, and cancel.
 */
package bidding;

public interface Bidder {
    String getBidder();
    void loadBid2(BidCallback callback);
    void loadAd();
    void cancel();
}

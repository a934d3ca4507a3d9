/*
 * Callbacks a bidder uses to report its bid and then the lifecycle of the ad it renders.
 */
package bidding;

import ads.Dimensions;

public interface BidCallback {
    void onBidReady(BidResult bidResult);
    void onAdRendered(Dimensions.Size renderedSize);
    void onAdReadyToShow();
    void onAdFailed();
    void onAdClosed();
    void onAdOpened();
    void onError(Exception e);
}

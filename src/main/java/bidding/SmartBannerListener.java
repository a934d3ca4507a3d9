/*
 * Handles Smart banner events for a SmartBidder. A load failure is only logged, while a loaded ad
 * reports its size to the bidder's callback and then has the banner view resized.
 */
package bidding;

import ads.AdLog;
import ads.Dimensions;

import com.smartadserver.android.library.ui.SASBannerView;

import smartmodel.AdElement;

final class SmartBannerListener implements SASBannerView.BannerListener {
    /**
     * Package-visible so BannerHeightUpdater can reach the bidder's banner view.
     */
    final SmartBidder bidder;
    SmartBannerListener(SmartBidder bidder) {
        this.bidder = bidder;
    }

    @Override
    public final void onBannerAdClicked(SASBannerView view) {

    }

    @Override
    public final void onBannerAdFailedToLoad(SASBannerView view, Exception exception) {
        AdLog.warn("SMART onBannerAdFailedToLoad with exception: ", exception.getMessage());
    }

    @Override
    public final void onBannerAdLoaded(SASBannerView view, AdElement adInfo) {
        int height = adInfo.getHeight();
        int width = adInfo.getWidth();
        String renderedSize = width + "x" + height;
        AdLog.debug("SMART renderedSize = " + renderedSize);
        // The callback is non-null here: loadAd runs only with a stored bid, and onBiddingLoaded
        // stores one only when a callback exists.
        bidder.callback.onAdRendered(new Dimensions.Size(width, height));
        // The resize changes view layout params, so it is handed to the banner view to run on the
        // UI thread.
        bidder.bannerView.executeOnUIThread(new BannerHeightUpdater(this, height));
    }

    @Override
    public final void onBannerAdExpanded(SASBannerView view) {

    }

    @Override
    public final void onBannerAdCollapsed(SASBannerView view) {

    }

    @Override
    public final void onBannerAdResized(SASBannerView view) {

    }

    @Override
    public final void onBannerAdClosed(SASBannerView view) {

    }

    @Override
    public final void onBannerAdVideoEvent(SASBannerView view, int videoEvent) {

    }
}

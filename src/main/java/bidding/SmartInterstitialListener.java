/*
 * Maps Smart interstitial events onto the owning SmartBidder's callback. Load and show failures
 * both become onAdFailed, shown and dismissed become onAdOpened and onAdClosed, and clicks and
 * video events are only logged. The callback is read from the bidder on each event, so it follows
 * whatever loadBid2 last set, and each forward is skipped when it is null.
 */
package bidding;

import ads.AdLog;

import com.smartadserver.android.library.ui.SASInterstitialManager;

import smartmodel.AdElement;

final class SmartInterstitialListener implements SASInterstitialManager.InterstitialListener {
    private SmartBidder bidder;
    SmartInterstitialListener(SmartBidder bidder) {
        this.bidder = bidder;
    }

    @Override
    public final void onInterstitialAdFailedToLoad(SASInterstitialManager interstitial, Exception exception) {
        // A load failure is reported the same way as a show failure, so the caller cannot tell
        // them apart through the callback.
        AdLog.info("Interstitial loading failed (" + exception.getMessage() + ")");
        if (bidder.callback != null) {
            bidder.callback.onAdFailed();
        }
    }

    @Override
    public final void onInterstitialAdLoaded(SASInterstitialManager interstitial, AdElement adInfo) {
        AdLog.info("Interstitial loading completed");
        // With autoShow and a callback the caller decides when to show; otherwise the listener
        // shows the interstitial itself.
        if (bidder.callback != null && bidder.autoShow) {
            bidder.callback.onAdReadyToShow();
        } else {
            // This branch also covers a null callback, so the ad is shown even when no callback is
            // set.
            interstitial.show();
        }
    }

    @Override
    public final void onInterstitialAdFailedToShow(SASInterstitialManager interstitial, Exception exception) {
        AdLog.info("Interstitial failed to show (" + exception.getMessage() + ")");
        if (bidder.callback != null) {
            bidder.callback.onAdFailed();
        }
    }

    @Override
    public final void onInterstitialAdShown(SASInterstitialManager interstitial) {
        AdLog.info("Interstitial was shown");
        if (bidder.callback != null) {
            bidder.callback.onAdOpened();
        }
    }

    @Override
    public final void onInterstitialAdDismissed(SASInterstitialManager interstitial) {
        AdLog.info("Interstitial was dismissed");
        if (bidder.callback != null) {
            bidder.callback.onAdClosed();
        }
    }

    @Override
    public final void onInterstitialAdClicked(SASInterstitialManager interstitial) {
        AdLog.info("Interstitial was clicked");
    }

    @Override
    public final void onInterstitialAdVideoEvent(SASInterstitialManager interstitial, int videoEvent) {
        AdLog.info("Video event " + String.valueOf(videoEvent) + " was triggered on Interstitial");
    }
}

/*
 * Forwards Criteo interstitial events to a BidCallback. Failures, opens and closes map straight to
 * callback methods, while a received ad is either announced as ready or shown at once, depending
 * on autoShow.
 */
package bidding;

import ads.AdLog;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdUnit;

public class CriteoInterstitialListener implements CriteoInterstitialAdListener {

    private final BidCallback callback;
    private final AdUnit adUnit;
    private boolean autoShow;

    CriteoInterstitialListener(BidCallback callback, AdUnit adUnit, boolean autoShow) {
        this.callback = callback;
        this.adUnit = adUnit;
        this.autoShow = autoShow;
    }

    @Override
    public void onAdReceived(CriteoInterstitial criteoInterstitial) {
        // Fixed size text, used only for logging.
        String renderedSize = "320x480";
        AdLog.debug("onAdReceived Criteo, renderedSize = " + renderedSize);
        // With a callback and autoShow set, the caller is told the ad is ready. In every other
        // case the listener shows the interstitial itself, but only if the library reports it as
        // loaded.
        if (callback != null && autoShow) {
            callback.onAdReadyToShow();
        } else {
            if (criteoInterstitial.isAdLoaded()) criteoInterstitial.show();
        }
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode errorCode) {
        AdLog.info("Criteo onAdFailedToReceive");
        if (callback != null) callback.onAdFailed();
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {
        if (callback != null) callback.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        if (callback != null) callback.onAdClosed();
    }

}

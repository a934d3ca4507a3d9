/*
 * Relays Criteo banner events to a BidCallback. Only a received ad is acted on: it reports the
 * size set on the banner ad unit, not a size read from the delivered view.
 */
package bidding;

import ads.AdLog;
import ads.Dimensions;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerListener implements CriteoBannerAdListener {

    private final BidCallback callback;
    private final AdUnit adUnit;

    CriteoBannerListener(BidCallback callback, AdUnit adUnit) {
        this.callback = callback;
        this.adUnit = adUnit;
    }

    @Override
    public void onAdReceived(CriteoBannerView criteoBannerView) {
        // The cast needs the ad unit given at construction to be a BannerAdUnit; in the shown code
        // CriteoBidder builds this listener only in its banner branch.
        AdSize loadedAdSize = ((BannerAdUnit)adUnit).getSize();
        int height = loadedAdSize.getHeight();
        int width = loadedAdSize.getWidth();

        // Used only in the debug log, for example 320x50.
        String renderedSize = width + "x" + height;

        callback.onAdRendered(new Dimensions.Size(width, height));
        AdLog.debug("onAdReceived Criteo, renderedSize = " + renderedSize);
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode errorCode) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLeftApplication() {

    }
}

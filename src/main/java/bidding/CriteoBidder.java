/*
 * Requests a Criteo bid for one ad unit and then renders it as a banner, native or interstitial
 * ad. The constructor builds the ad unit from the config JSON and sets up the view or loader for
 * the ad type. loadBid2 asks the Criteo singleton for a bid, and onResponse stores it and reports
 * a CriteoBidResult. loadAd can render only after that, since each of its branches needs a stored
 * bid. The bid and adType fields are package-visible because CriteoBidResult reads them.
 */
package bidding;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads.AdEnvironment;
import ads.AdLog;
import ads.AdType;
import app.ads.view.AdViewSwapper;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.advancednative.CriteoNativeLoader;
import com.criteo.publisher.advancednative.CriteoNativeRenderer;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

import org.json.JSONObject;

public class CriteoBidder implements BidResponseListener, Bidder {
    private BidCallback callback;
    private BidResult bidResult;
    AdType adType;
    private AdUnit adUnit;
    private ViewGroup container;
    private String placementId;
    private boolean autoShow;
    private CriteoBannerView bannerView;
    private CriteoBannerListener bannerListener;
    private CriteoInterstitial interstitial;
    private CriteoInterstitialListener interstitialListener;
    /**
     * Set only by onResponse; loadAd does nothing while it is null.
     */
    Bid bid;
    private CriteoNativeLoader nativeLoader;

    public CriteoBidder(AdType adType, BidCallback callback, String placementId, JSONObject config, ViewGroup container) {
        this(adType, callback, placementId, config, container, null);
    }

    public CriteoBidder(AdType adType, BidCallback callback, String placementId, JSONObject config, ViewGroup container, CriteoNativeRenderer renderer) {
        this.container = container;
        this.adType = adType;
        this.placementId = placementId;
        this.adUnit = parseAdUnit(config);
        this.callback = callback;

        // Any type other than BANNER or NATIVE takes the interstitial branch, so the ad unit must
        // then be an InterstitialAdUnit for the cast to hold.
        if (adType.equals(AdType.BANNER)) {
            this.bannerView = new CriteoBannerView(AdEnvironment.getContext(), (BannerAdUnit)adUnit);
            this.bannerListener = new CriteoBannerListener(this.callback, adUnit);
            this.bannerView.setCriteoBannerAdListener(this.bannerListener);
        } else if (adType.equals(AdType.NATIVE)) {
            CriteoNativeListener nativeListener = new CriteoNativeListener(this.container);
            nativeLoader = new CriteoNativeLoader(nativeListener, renderer);

        } else {
            interstitial = new CriteoInterstitial((InterstitialAdUnit)adUnit);
            this.interstitialListener = new CriteoInterstitialListener(this.callback, adUnit, autoShow);
            interstitial.setCriteoInterstitialAdListener(this.interstitialListener);
        }
    }

    /**
     * Returns null, after logging, when the config is null or has no string adunit_id; otherwise
     * the environment builds the ad unit from that id.
     */
    private static AdUnit parseAdUnit(JSONObject config) {
        String adUnitId;
        try {
            if (config == null) {
                AdLog.warn("CriteoBiddingManager", "Criteo bidder config JSON is null");
                return null;
            }
            adUnitId = config.getString("adunit_id");
        } catch (Exception e) {
            AdLog.error("CriteoBiddingManager", e.getMessage(), e);
            return null;
        }
        return AdEnvironment.createCriteoAdUnit(adUnitId);
    }

    @Override
    public String getBidder() {
        return "criteo";
    }

    @Override
    public void loadBid2(BidCallback callback) {
        // Results reach the callback passed to the constructor, through onResponse.
        Criteo.getInstance().loadBid(adUnit, this);
    }

    @Override
    public void loadAd() {
        if (adType.equals(AdType.INTERSTITIAL)) {
            if (bid != null) interstitial.loadAd(bid);
        } else if (adType.equals(AdType.NATIVE)) {
            if (bid != null && nativeLoader != null)  nativeLoader.loadAd(bid);
        } else {
            // Banners also need a container: the bid is loaded into the banner view, and that view
            // is swapped into the container.
            if (bid != null && container != null) {
                bannerView.loadAd(bid);
                AdViewSwapper.swapAdView(container, bannerView);
            }
        }
    }

    @Override
    public void cancel() {}

    @Override
    public void onResponse(@Nullable Bid bid) {
        if (callback != null) {
            if (bid != null) {
                // A non-null bid is stored whatever its price, but onBidReady fires only for a
                // positive price. For example, a price of 0.0 stores the bid and calls nothing,
                // while a null bid reports an error instead.
                this.bid = bid;
                if (bid.getPrice() > 0) {
                    AdLog.info("Criteo Bid SUCCESS!");
                    this.bidResult = new CriteoBidResult(this);
                    callback.onBidReady(bidResult);
                }
            } else {
                callback.onError(new Exception("No bids for Criteo"));
                return;
            }
        }
    }
}

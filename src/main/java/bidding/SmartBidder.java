/*
 * Fetches a Smart header bid and renders it as a banner or interstitial. The constructor builds a
 * BiddingManager from the config's placement and currency, with this object as its listener, and
 * creates the banner view or the interstitial listener. loadBid2 stores the callback and starts
 * the request. onBiddingLoaded keeps the response, creates the interstitial manager when needed
 * and reports a SmartBidResult, and loadAd then renders from that stored response. The callback,
 * bannerView and autoShow fields are package-visible for the listener classes.
 */
package bidding;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.AdEnvironment;
import ads.AdLog;
import ads.AdType;
import app.ads.view.AdViewSwapper;

import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import org.json.JSONObject;

import smartbidding.BiddingAdResponse;
import smartbidding.BiddingFormat;
import smartbidding.BiddingManager;
import smartconfig.AdServerConfiguration;
import smartcore.CoreConfiguration;
import smartmodel.AdPlacement;

public class SmartBidder implements BiddingManager.Listener, Bidder {
    BidCallback callback;
    private BidResult bidResult;
    private AdType adType;
    private ViewGroup container;
    private String placement;
    private BiddingManager smartAdRequest;
    private BiddingAdResponse smartBid;
    SASBannerView bannerView;
    private SASInterstitialManager smartInterstitial;
    private SASInterstitialManager.InterstitialListener interstitialListener;
    private int topMargin;
    boolean autoShow;

    public SmartBidder(AdType adType, String placement, JSONObject config, ViewGroup container) {
        this.container = container;
        this.adType = adType;
        this.placement = placement;
        // Any ad type other than BANNER requests the interstitial format.
        BiddingManager smartAdRequest = new BiddingManager(AdEnvironment
                .getContext(), buildAdRequest(config), adType.equals(AdType.BANNER) ? BiddingFormat.BANNER : BiddingFormat.INTERSTITIAL, parseCurrency(config), this);
        this.smartAdRequest = smartAdRequest;
        if (adType.equals(AdType.BANNER)) {
            this.bannerView = new SASBannerView(AdEnvironment.getContext());
        } else {
            this.interstitialListener = new SmartInterstitialListener(this);
        }
        // A missing or unreadable top_margin yields -1, which loadAd takes to mean no parallax
        // margin.
        this.topMargin = parseTopMargin(config);
    }

    /**
     * Returns null, after logging, when the config is null, when a field is missing, when site_id
     * or format_id is not an integer, or when the ad server cannot be configured for that site.
     */
    private static AdPlacement buildAdRequest(JSONObject config) {
        int siteId;
        String pageId;
        int formatId;
        String target;
        try {
            if (config == null) {
                AdLog.warn("SmartBiddingManager", "Smart bidder config JSON is null");
                return null;
            }


            siteId = Integer.parseInt(config.getString("site_id"));
            pageId = config.getString("page_id");
            formatId = Integer.parseInt(config.getString("format_id"));
            target = config.getString("target");
        } catch (Exception e) {
            AdLog.error("SmartBiddingManager", e.getMessage(), e);
            return null;
        }

        // The ad-server configuration is reached through getInstance and is set only while
        // unconfigured, so the first bidder to get here supplies its site id.
        if (!AdServerConfiguration.getInstance().isConfigured()) {
            try
            {
                AdServerConfiguration.getInstance().configure(AdEnvironment.getContext(), siteId);
            } catch (CoreConfiguration.ConfigurationException e)
            {
                AdLog.error("SmartBiddingManager", e.getMessage(), e);
                return null;
            }
        }
        return new AdPlacement(siteId, pageId, formatId, target);
    }

    /**
     * Falls back to USD when the config is null or has no cur string.
     */
    private static String parseCurrency(JSONObject config) {
        try {
            if (config == null) {
                AdLog.warn("SmartBiddingManager", "Smart bidder config JSON is null");
                return "USD";
            }
            return config.getString("cur");
        } catch (Exception e) {
            AdLog.error("SmartBiddingManager", e.getMessage(), e);
            return "USD";
        }
    }

    private static int parseTopMargin(JSONObject config) {
        try {
            if (config == null) {
                AdLog.warn("SmartBiddingManager", "Smart bidder config JSON is null");
                return -1;
            }
            return config.getInt("top_margin");
        } catch (Exception e) {
            AdLog.error("SmartBiddingManager", e.getMessage(), e);
            return -1;
        }
    }

    @Override
    public String getBidder() {
        return "smart";
    }

    @Override
    public void loadBid2(BidCallback callback) {
        this.callback = callback;
        // Results arrive through onBiddingLoaded or onBiddingFailed.
        smartAdRequest.load();
    }

    @Override
    public void loadAd() {
        if (adType.equals(AdType.INTERSTITIAL)) {
            AdLog.debug("SMART loading interstitial ad");
            // smartBid becomes non-null only in onBiddingLoaded, which has already created
            // smartInterstitial for interstitials.
            if (smartBid != null) {
                smartInterstitial.setInterstitialListener(interstitialListener);
                smartInterstitial.loadAd();
            }
        } else {
            AdLog.debug("SMART loading banner ad");
            if (smartBid != null && container != null) {
                // The banner listener is attached before the view is swapped in and loaded, so the
                // loaded event can reach it.
                if (topMargin != -1) bannerView.setParallaxMarginTop(topMargin);
                bannerView.setBannerListener(new SmartBannerListener(this));
                AdViewSwapper.swapAdView(container, bannerView);
                bannerView.loadAd(smartBid);
            }
        }
    }

    @Override
    public void cancel() {
        // Clears the bidding manager's listener, which the constructor set to this object.
        smartAdRequest.setListener(null);
    }

    @Override
    public void onBiddingFailed(@NonNull Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onBiddingLoaded(@NonNull BiddingAdResponse bid) {
        // Without a callback the response is dropped: nothing is stored, and loadAd stays a no-op.
        if (callback != null) {
            if (adType.equals(AdType.INTERSTITIAL)) {
                smartInterstitial = new SASInterstitialManager(AdEnvironment.getContext(), bid);
            }
            this.smartBid = bid;
            this.bidResult = new SmartBidResult(this, bid);
            callback.onBidReady(bidResult);
        }
    }
}

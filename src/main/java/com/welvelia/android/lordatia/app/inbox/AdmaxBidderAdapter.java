/*
 * Holds the winning header-bid values for one ad slot and exposes them to the Smart AdServer
 * third-party bidding SDK through SASBidderAdapter. update copies values out of a prebid targeting
 * map and builds a targeting string that getBidderWinningAdMarkup places inside a script tag, so
 * update must run before the SDK reads the getters or the markup. When the SDK reports that it
 * displayed the bidder's ad, the adapter clears the listener's waiting flag and, if no ad is shown
 * yet, asks the listener to show it on the main thread.
 */
package com.welvelia.android.lordatia.app.inbox;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.AdmaxListener;
import common.Logger;

import com.smartadserver.android.library.thirdpartybidding.SASBidderAdapter;

import java.util.HashMap;

public class AdmaxBidderAdapter implements SASBidderAdapter {

    private static final String TAG = AdmaxBidderAdapter.class.getSimpleName();

    private AdmaxListener listener;

    private String winningSspName;
    private String winningCreativeId;
    private String keyword;
    private double price;
    private String size;
    private String dealId;
    private String cacheId;
    private String targetingMap;

    public AdmaxBidderAdapter(AdmaxListener listener){
        this.listener = listener;
    }
    /**
     * Builds a JavaScript-style object literal, e.g. {hb_pb=1.20, hb_size=300x250} gives
     * {'hb_pb':['1.20'],'hb_size':['300x250']}, with entries in HashMap iteration order. The
     * counter puts a comma after every entry but the last. An empty map gives maxIt -1 and "{}".
     */
    private String toTargetingString(HashMap<String, String> prebidTargeting) {

        int maxIt = prebidTargeting.size() - 1;
        int it = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (String key : prebidTargeting.keySet()) {
            builder.append("'");
            builder.append(key);
            builder.append("':['");
            builder.append(prebidTargeting.get(key));
            builder.append("']");
            if (it < maxIt) {
                builder.append(",");
            }
            it++;
        }
        builder.append("}");
        return builder.toString();
    }

    public String getSize(){ return this.size; }

    /**
     * Both winningCreativeId and cacheId come from hb_cache_id. A missing hb_pb makes parseDouble
     * throw NullPointerException, and a non-numeric one throws NumberFormatException, which leaves
     * the fields before it already updated.
     */
    public void update(HashMap<String, String> prebidTargeting){
        winningSspName = prebidTargeting.get("hb_bidder");
        winningCreativeId = prebidTargeting.get("hb_cache_id");
        cacheId = prebidTargeting.get("hb_cache_id");
        price = Double.parseDouble(prebidTargeting.get("hb_pb"));
        targetingMap = toTargetingString(prebidTargeting);
        size = prebidTargeting.get("hb_size");
    }

    @NonNull
    @Override
    public String getAdapterName() {
        return "AdmaxBidderAdapter";
    }

    @Nullable
    @Override
    public String getBidderWinningAdMarkup() {
        // The targeting string is inserted as the value of ucTagData.targetingMap. Before update
        // has run, the field is null and the script reads "null".
        return "<script src = \"https://cdn.admaxmedia.io/creative.js\"></script>\n" +
                "<script>\n" +
                "  var ucTagData = {};\n" +
                "  ucTagData.adServerDomain = \"\";\n" +
                "  ucTagData.pubUrl = \"org.prebid.mobile\";\n" +
                "  ucTagData.targetingMap = "+ targetingMap +";\n" +
                "\n" +
                "  try {\n" +
                "    ucTag.renderAd(document, ucTagData);\n" +
                "  } catch (e) {\n" +
                "    console.log(e);\n" +
                "  }\n" +
                "</script>";
    }

    @NonNull
    @Override
    public CompetitionType getCompetitionType() {
        return CompetitionType.Price;
    }

    @NonNull
    @Override
    public String getCurrency() {
        // The price parsed from hb_pb is reported to the SDK in this currency.
        return "USD";
    }

    @Nullable
    @Override
    public String getDealId() {
        return this.dealId;
    }

    @Nullable
    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public double getPrice() {
        return this.price;
    }

    @NonNull
    @Override
    public RenderingType getRenderingType() {
        return RenderingType.PrimarySDK;
    }

    @NonNull
    @Override
    public String getWinningCreativeId() {
        return this.winningCreativeId;
    }

    @NonNull
    @Override
    public String getWinningSSPName() {
        return this.winningSspName;
    }

    @Override
    public void primarySDKClickedBidderAd() {
        Logger.i(TAG, "primarySDKClickedBidderAd() called");
    }

    @Override
    public void primarySDKDisplayedBidderAd() {
        Logger.i(TAG, "primarySDKDisplayedBidderAd() called");
        // Handler on the main looper makes showAd run on the UI thread, whichever thread the SDK
        // uses for this callback.
        listener.setWaitingForAd(false);
        if(!listener.isAdShown()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.showAd();
                }
            });
        }
    }

    @Override
    public void primarySDKLostBidCompetition() {
        Logger.i(TAG, "primarySDKLostBidCompetition() called");
    }

    @Override
    public void primarySDKRequestedThirdPartyRendering() {
        Logger.i(TAG, "primarySDKRequestedThirdPartyRendering() called");
    }
}

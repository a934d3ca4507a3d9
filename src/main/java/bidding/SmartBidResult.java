/*
 * Exposes a Smart bid response as a BidResult. The price always comes from the response's ad
 * price, and targeting pairs are rebuilt on each call from the environment's price granularity.
 * Unlike the Criteo result, no native cache pair is added.
 */
package bidding;

import ads.AdEnvironment;
import ads.PriceGranularities;
import ads.PriceGranularity;
import ads.TextUtil;

import java.util.HashMap;

import smartbidding.BiddingAdResponse;

final class SmartBidResult implements BidResult {
    private SmartBidder bidder;
    private BiddingAdResponse smartBid;
    SmartBidResult(SmartBidder bidder, BiddingAdResponse smartBid) {
        this.bidder = bidder;
        this.smartBid = smartBid;
    }

    @Override
    public final String getBidder() {
        return "smart";
    }

    @Override
    public final String getCurrency() {
        return null;
    }

    @Override
    public final HashMap getTargeting() {
        HashMap targeting = new HashMap();
        String bidPriceGranularity = AdEnvironment.getPriceGranularity();
        String key;
        PriceGranularity granularity;
        // An empty granularity name falls back to the hb_pb key with the default granularity;
        // otherwise that name picks both the key and the price bucketing.
        if (!TextUtil.isEmpty(bidPriceGranularity)) {
            String keys = PriceGranularities.targetingKey(bidPriceGranularity);
            granularity = PriceGranularities.forName(bidPriceGranularity);
            key = keys;
        } else {
            key = "hb_pb";
            granularity = PriceGranularities.DEFAULT;
        }
        targeting.put("hb_bidder", "smart");
        targeting.put("hb_env", "mobile-app");
        targeting.put(key, granularity.format(smartBid.getAdPrice().getValue()));
        return targeting;
    }

    @Override
    public final double getPrice() {
        return smartBid.getAdPrice().getValue();
    }
}

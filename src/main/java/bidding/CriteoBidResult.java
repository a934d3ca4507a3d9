/*
 * Exposes a Criteo bid as a BidResult. The price is read from the owning CriteoBidder's current
 * bid on each call, so it follows whatever bid that bidder holds when queried. Targeting pairs are
 * rebuilt on each call from the environment's price granularity.
 */
package bidding;

import ads.AdEnvironment;
import ads.AdType;
import ads.PriceGranularities;
import ads.PriceGranularity;
import ads.TextUtil;

import java.util.HashMap;

final class CriteoBidResult implements BidResult {
    private CriteoBidder criteoBidder;
    CriteoBidResult(CriteoBidder criteoBidder) {
        this.criteoBidder = criteoBidder;
    }

    @Override
    public final String getBidder() {
        return "criteo";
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
        // An empty granularity name falls back to the hb_pb key and the default granularity;
        // otherwise that name picks both the key and the price bucketing.
        if (!TextUtil.isEmpty(bidPriceGranularity)) {
            String keys = PriceGranularities.targetingKey(bidPriceGranularity);
            granularity = PriceGranularities.forName(bidPriceGranularity);
            key = keys;
        } else {
            key = "hb_pb";
            granularity = PriceGranularities.DEFAULT;

        }
        targeting.put("hb_bidder", "criteo");
        targeting.put("hb_env", "mobile-app");
        targeting.put(key, granularity.format(criteoBidder.bid.getPrice()));
        // Native bids get an extra cache-id pair.
        if (criteoBidder.adType.equals(AdType.NATIVE)) {
            targeting.put("hb_cache_id_local", "criteo");
        }
        return targeting;
    }

    @Override
    public final double getPrice() {
        return criteoBidder.bid.getPrice();
    }
}

/*
 * Read-only view of a bid: bidder name, currency, price and ad-server targeting pairs.
 */
package bidding;

import java.util.HashMap;

public interface BidResult {
    String getBidder();
    String getCurrency();
    HashMap getTargeting();
    double getPrice();
}

/*
 * Resizes the banner view of a SmartBidder so its layout height matches the height of a loaded ad,
 * converting that height from dp to pixels. SmartBannerListener posts it to the UI thread, and it
 * reaches the view through that listener's bidder.
 */
package bidding;

import android.util.TypedValue;
import android.view.ViewGroup;

import ads.AdEnvironment;

final class BannerHeightUpdater implements Runnable{
    private SmartBannerListener listener;
    private int height;

    BannerHeightUpdater(SmartBannerListener listener, int height) {
        this.listener = listener;
        this.height = height;
    }


    @Override
    public final void run() {
        // Nothing changes when the bidder has no banner view or the view has no layout params yet.
        if (listener.bidder.bannerView != null) {
            ViewGroup.LayoutParams layoutParams = listener.bidder.bannerView.getLayoutParams();
            if (layoutParams != null) {
                // The ad height is given in dp
                int heightInPixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.height, AdEnvironment.getContext().getResources().getDisplayMetrics());
                // At a display density of 2.0, a 50 dp ad gives 100 px; the int cast drops any
                // fraction.
                layoutParams.height = heightInPixel;
                listener.bidder.bannerView.setLayoutParams(layoutParams);
            }
        }
    }
}

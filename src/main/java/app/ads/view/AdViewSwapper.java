package app.ads.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Class that propose function to swap ad view.
 */
public final class AdViewSwapper {

    /**
     * Swap any loaded ad view by the new view given as a parameter
     *
     * @param adContainer ad view container. If null nothing happen.
     * @param adView      ad view used to swap.  If null nothing happen.
     */
    public static void swapAdView(ViewGroup adContainer, ViewGroup adView) {

        if (adContainer == null || adView == null) {
            return;
        }

        // An empty container just receives the view. Detaching the view first avoids the exception
        // Android throws when a child already has a parent.
        if (adContainer.getChildCount() == 0) {
            // Just in case! Ensure that the adView is not already added to another container
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
        } else {
            for (int i = adContainer.getChildCount() - 1; i >= 0; i--) {
                View v = adContainer.getChildAt(i);
                String className = v.getClass().getCanonicalName();
                // Only children whose runtime class name matches one of these ad views are
                // replaced; other children stay. Matching by name needs no import of those
                // classes.
                if ("com.google.android.gms.ads.doubleclick.PublisherAdView".equals(className)
                        || "com.google.android.gms.ads.admanager.AdManagerAdView".equals(className)
                        || "com.smartadserver.android.library.ui.e".equals(className)) {
                    // We will swap ad view
                    adContainer.removeViewAt(i);
                    // Just in case! Ensure that the adView is not already added to another container. If it is the case we remove it.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Index -1 appends at the end rather than at the slot just removed.
                    adContainer.addView(adView, -1);
                }
            }
        }
    }
}

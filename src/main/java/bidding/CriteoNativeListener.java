/*
 * Places a received Criteo native ad into the container given at construction; all other native
 * events are ignored.
 */
package bidding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.AdEnvironment;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.advancednative.CriteoNativeAd;
import com.criteo.publisher.advancednative.CriteoNativeAdListener;

public class CriteoNativeListener implements CriteoNativeAdListener {
    private ViewGroup container;

    CriteoNativeListener(ViewGroup container) {
        this.container = container;
    }
    @Override
    public void onAdReceived(@NonNull CriteoNativeAd ad) {
        // Without an application context no view is built, and the container keeps its current
        // children.
        if (AdEnvironment.getContext() != null) {
            View nativeView = ad.createNativeRenderedView(AdEnvironment.getContext(), container);
            // Clearing first leaves the rendered ad as the container's only child.
            container.removeAllViews();
            container.addView(nativeView);
        }
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode errorCode) {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClosed() {

    }
}

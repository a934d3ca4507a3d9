/*
 * Wraps four WebView entry points in try/catch blocks that swallow any RuntimeException, so these
 * calls fall back to a fixed result instead of propagating. On failure getSettings yields null,
 * onTouchEvent and requestFocus yield true, and onWindowFocusChanged simply returns.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView qui ignore les RuntimeException levées par certaines méthodes de {@link WebView}.
 */
public class SFRWebView extends WebView {

    private final static String TAG = SFRWebView.class.getSimpleName();

    public SFRWebView(final Context context) {
        super(context);
    }

    public SFRWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SFRWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WebSettings getSettings() {
        // Callers of getSettings must handle null, which is returned whenever the parent call
        // throws.
        WebSettings webSettings = null;
        try {
            webSettings = super.getSettings();
        } catch (final RuntimeException e) {
            // ignorée volontairement
        }
        return webSettings;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Starts at true, so an event whose parent handling throws is still reported as consumed.
        boolean result = true;
        try {
            result = super.onTouchEvent(event);
        } catch (final RuntimeException e) {
            // ignorée volontairement
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (final RuntimeException e) {
            // ignorée volontairement
        }
    }

    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        // If the parent throws, focus is reported as taken even though it may not have been.
        boolean result = true;
        try {
            result = super.requestFocus(direction, previouslyFocusedRect);
        } catch (final RuntimeException e) {
            // ignorée volontairement
        }
        return result;
    }
}

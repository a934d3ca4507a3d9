/*
 * A SwipeRefreshLayout that, when inflated from XML, sets its progress colour scheme to the
 * theme's swipeRefreshColor resource.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.welvelia.android.theme.ThemeResources;

public class SFRSwipeRefreshLayout extends SwipeRefreshLayout {
    public SFRSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(ThemeResources.color.swipeRefreshColor);
    }
}

/*
 * Lays out children vertically while keeping the layout no narrower than a minimum width read from
 * attributes, with separate values for portrait and landscape. It measures once as a normal
 * LinearLayout, then, only when the measured width falls below the minimum for the current
 * orientation, measures again with that minimum as an exact width.
 */
package com.welvelia.android.theme.actionbar.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.welvelia.android.theme.ThemeResources;

public class FakeDialogPhoneWindow extends LinearLayout {

    final TypedValue landscapeValue = new TypedValue();

    final TypedValue portraitValue = new TypedValue();

    public FakeDialogPhoneWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.ThemeStyleableAttrs.fakeDialogWindow);
        a.getValue(ThemeResources.ThemeStyleableAttrs.fakeDialogWindowMinWidthLandscape, landscapeValue);
        a.getValue(ThemeResources.ThemeStyleableAttrs.fakeDialogWindowMinWidthPortrait, portraitValue);
        a.recycle();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // A square display counts as landscape.
        final boolean portrait = metrics.widthPixels < metrics.heightPixels;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        boolean measure = false;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final TypedValue tv = portrait ? portraitValue : landscapeValue;
        // TYPE_NULL means the attribute was not set, so no minimum applies.
        if (tv.type != TypedValue.TYPE_NULL) {
            int min = 0;
            if (tv.type == TypedValue.TYPE_DIMENSION) {
                min = (int) tv.getDimension(metrics);
            } else if (tv.type == TypedValue.TYPE_FRACTION) {
                // A fraction is taken of the display width, so 65% on a 1080 pixel wide display
                // gives a minimum of 702.
                min = (int) tv.getFraction(metrics.widthPixels, metrics.widthPixels);
            }
            if (width < min) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
                measure = true;
            }
        }
        if (measure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

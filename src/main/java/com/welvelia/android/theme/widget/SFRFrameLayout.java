/*
 * A FrameLayout that caps its measured width and height at android:maxWidth and android:maxHeight.
 * It measures normally first. If either dimension goes over its limit, it measures again with an
 * exact spec at that limit. A limit of -1, the default, means no cap.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A <code>FrameLayout</code> which can set maximum height and width.
 */
public class SFRFrameLayout extends FrameLayout {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = SFRFrameLayout.class.getSimpleName();

    /** maximum value for layout width. */
    protected int maxWidth = -1;

    /** maximum value for layout height. */
    protected int maxHeight = -1;

    public SFRFrameLayout(Context context) {
        super(context);
    }

    public SFRFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SFRFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.MAX_SIZE_ATTRS, defStyle, 0);
        // Indices 0 and 1 follow the order of MAX_SIZE_ATTRS, so reordering that array means
        // changing these indices too. An absent attribute keeps -1.
        maxWidth = a.getDimensionPixelSize(0, maxWidth);
        maxHeight = a.getDimensionPixelSize(1, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean needsRemeasure = false;

        // Example: with maxWidth 300, a first pass 450 wide gives an EXACTLY 300 width spec; a
        // first pass 250 wide keeps the original spec.
        if (maxWidth >= 0 && getMeasuredWidth() > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            needsRemeasure = true;
        }

        if (maxHeight >= 0 && getMeasuredHeight() > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            needsRemeasure = true;
        }

        if (needsRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static final class StyleAttrs {
        static final int[] MAX_SIZE_ATTRS = new int[]{
            android.R.attr.maxWidth, android.R.attr.maxHeight
        };
    }
}

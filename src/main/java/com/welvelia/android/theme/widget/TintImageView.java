/*
 * Reads a tint color list from the view's XML attributes and, whenever the drawable state changes,
 * applies the color matching the current state as the image's color filter.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvelia.android.theme.ThemeStyleables;

public class TintImageView extends ImageView {
    /**
     * Null when the tint attribute is absent, which turns tinting off.
     */
    private ColorStateList tintList;

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument lets a style attribute supply the tint when the XML does not.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeStyleables.TintAttrs.TintView, defStyle, 0);
        this.tintList = a.getColorStateList(ThemeStyleables.TintAttrs.TintView_tint);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list is applied here; getColorForState returns 0 when no state matches.
        if (tintList != null && tintList.isStateful()) {
            setColorFilter(tintList.getColorForState(getDrawableState(), 0));
        }
    }

}

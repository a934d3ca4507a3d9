/*
 * A CheckedTextView whose typeface changes go through FontHelper, with a fallback to the TextView
 * method if FontHelper throws a RuntimeException. The attribute constructors look up a font from
 * the XML attributes. When one is found, they apply it with the first style the superclass
 * constructor passed to setTypeface, or -1 if it made no such call.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.welvelia.android.theme.helper.FontHelper;

public class SFRCheckedTextView extends CheckedTextView {
    public static final String TAG = SFRCheckedTextView.class.getSimpleName();
    /**
     * Left without initializers: they would run after the superclass constructor and reset a
     * setTypeface call made from inside it. firstTypeface is true once a style has been kept.
     */
    private int pendingStyle;
    private boolean firstTypeface;

    public SFRCheckedTextView(Context context) {
        super(context);
    }

    public SFRCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.FontInfo font = FontHelper.getFont(context, attrs);
        new StringBuilder("SFRButton font=").append(font);
        if (font != null) {
            FontHelper.applyFont(this, font, firstTypeface ? pendingStyle : -1);
        }
    }

    public SFRCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.FontInfo font = FontHelper.getFont(context, attrs);
        new StringBuilder("SFRButton font=").append(font);
        if (font != null) {
            FontHelper.applyFont(this, font, firstTypeface ? pendingStyle : -1);
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Keeps only the first style, which during construction is the one the superclass applied
        // from XML. The one-argument constructor never reads it.
        if (!firstTypeface) {
            firstTypeface = true;
            pendingStyle = style;
        }
        try {
            FontHelper.applyTypeface(this, tf, style);
        } catch (RuntimeException ex) {
            super.setTypeface(tf, style);
        }
    }
}

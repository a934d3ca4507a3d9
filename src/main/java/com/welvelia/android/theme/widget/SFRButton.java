/*
 * A Button that sends typeface changes through FontHelper and can show its text in capitals. The
 * TextView superclass constructor may call setTypeface, which records the first style it gets. The
 * attribute constructors then read a font from the XML attributes, hand it to FontHelper.applyFont
 * with that style or -1, and read the allCaps attribute. The one-argument constructor applies
 * neither font nor allCaps.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.helper.AllCapsTransformationMethod;
import com.welvelia.android.theme.helper.FontHelper;

import java.util.Locale;

/**
 * A Button with specific allCaps behaviour
 */
public class SFRButton extends Button {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = SFRButton.class.getSimpleName();
    /**
     * Left without initializers: they would run after the superclass constructor and reset a
     * setTypeface call made from inside it. firstTypeface is true once a style has been kept.
     */
    private int pendingStyle;
    private boolean allCaps = false;
    private boolean firstTypeface;

    public SFRButton(Context context) {
        super(context);
    }

    public SFRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.FontInfo font = FontHelper.getFont(context, attrs);
        new StringBuilder("SFRButton font=").append(font);

        if (font != null) {
            // Example: a superclass call setTypeface(tf, Typeface.BOLD) leaves firstTypeface true
            // and pendingStyle BOLD, which is passed here; with no such call, -1 is passed.
            FontHelper.applyFont(this, font, firstTypeface ? pendingStyle : -1);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.styleable.SFRButton);
        allCaps = a.getBoolean(ThemeResources.styleable.SFRButton_allCaps, false);
        a.recycle();
        if (allCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }

    public SFRButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.FontInfo font = FontHelper.getFont(context, attrs);
        new StringBuilder("SFRButton font=").append(font);
        if (font != null) {
            FontHelper.applyFont(this, font, firstTypeface ? pendingStyle : -1);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.styleable.SFRButton);
        allCaps = a.getBoolean(ThemeResources.styleable.SFRButton_allCaps, false);
        a.recycle();
        if (allCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }

    // override setText with additional logic for all caps
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // allCaps is still false while the superclass constructor sets the XML text, so this
        // uppercases only text set after construction, using the default locale. Null passes
        // through unchanged.
        super.setText(allCaps && text != null ? text.toString().toUpperCase(Locale.getDefault()) : text, type);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only the first style is kept, so later calls do not change what the constructors pass to
        // applyFont.
        if (!firstTypeface) {
            firstTypeface = true;
            pendingStyle = style;
        }
        // Any RuntimeException from FontHelper falls back to the plain TextView behaviour.
        try {
            FontHelper.applyTypeface(this, tf, style);
        } catch (RuntimeException ex) {
            super.setTypeface(tf, style);
        }
    }
}

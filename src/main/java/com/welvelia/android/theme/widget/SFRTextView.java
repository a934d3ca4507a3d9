package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.util.AllCapsTransformationMethod;
import com.welvelia.android.theme.util.FontHelper;

import java.util.Locale;

/**
 * Overriding the TextView.setTypeface(...) to apply the theme font,
 * falling back to the default behavior when it cannot be applied.
 */
public class SFRTextView extends TextView {

    private static final String TAG = SFRTextView.class.getSimpleName();

    /**
     * Style from the first setTypeface call; -1 is applied until then. Later calls never change it.
     * These fields have no initializers so values set during super() are kept.
     */
    private int initialStyle;
    private boolean allCaps = false;
    /** True once the first setTypeface call has saved its style. */
    private boolean firstTypefaceCall;
    /**
     * Constructeur
     * @param context context instance
     */
    public SFRTextView(Context context) {
        super(context);
    }
    /**
     * Constructeur
     * @param context
     * @param attrs
     */
    public SFRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // check if we have a specific style to apply to this widget
        FontHelper.FontInfo font = FontHelper.readFont(context, attrs);
        if (font != null) {
            // initialStyle holds the style saved by setTypeface if it ran during super().
            FontHelper.applyFont(this, font, this.firstTypefaceCall ? this.initialStyle : -1);
        }
        // The TypedArray is read once and recycled straight away, as the platform requires.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ThemeResources.ThemeStyleableAttrs.SFRTextView);
        // In this constructor a missing allCaps attribute means no caps.
        allCaps = a.getBoolean(ThemeResources.ThemeStyleableAttrs.SFRTextView_allCaps, false);
        a.recycle();
        if (allCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }
    /**
     * Constructeur
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SFRTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // check if we have a specific style to apply to this widget
        FontHelper.FontInfo font = FontHelper.readFont(context, attrs);
        if (font != null) {
            FontHelper.applyFont(this, font, this.firstTypefaceCall ? this.initialStyle : -1);
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                ThemeResources.ThemeStyleableAttrs.SFRTextView);
        // Here allCaps defaults to true, so a view built through this constructor is in caps
        // unless the attribute sets it to false.
        allCaps = a.getBoolean(ThemeResources.ThemeStyleableAttrs.SFRTextView_allCaps, true);
        a.recycle();
        if (allCaps) {
            setTransformationMethod(new AllCapsTransformationMethod(context));
        }
    }
    /**
     * Mise à jour de la valeur
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // convert the text to upper case when all caps is enabled
        CharSequence mytext = text;
        // Null text is passed through unchanged. The case mapping follows the default locale, so
        // the same text can give different capitals on different devices.
        if (allCaps && text != null) {
            mytext = text.toString().toUpperCase(Locale.getDefault());
        }
        super.setText(mytext, type);
    }
    /**
     * define type of char for text
     * the default behavior is only used if the typeface cannot be applied
     * @param typeFace the font to apply to the textview if supported
     * @param style the style to apply to textview 
     * 
     */
    @Override
    public void setTypeface(Typeface typeFace, int style) {
        if (!this.firstTypefaceCall) {
            // on the first entry we save the style
            this.firstTypefaceCall = true;
            this.initialStyle = style;
        }
        // If FontHelper.applyTypeface throws any RuntimeException, the platform setTypeface runs
        // with the same arguments.
        try {
            FontHelper.applyTypeface(this, typeFace, style);
        } catch (RuntimeException exp) {
            super.setTypeface(typeFace, style);
        }
    }
}

package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.welvelia.android.theme.ThemeStyleables;
import com.welvelia.android.theme.util.FontHelper;

/**
 * ToggleButton with theme font and tinted button drawable
 *
 */
public class SFRToggleButton extends ToggleButton {

    /**
     * Debug tag
     */
    private static final String TAG = SFRToggleButton.class.getSimpleName();

    /**
     * Color per drawable state for the button drawable; null when the tint attribute is absent.
     */
    private ColorStateList tintList;
    private static final int[] buttonAttrs = {
        android.R.attr.button
    };
    /**
     * Last drawable given to setButtonDrawable; applyTint colors it. It has no initializer, so a
     * value stored during super() is kept.
     */
    private Drawable buttonDrawable;
    private int initialStyle;
    private boolean firstTypefaceCall;

    /**
     * Constructeur
     * @param context contexte d'exécution
     */
    public SFRToggleButton(Context context) {
        // Delegates with null attrs, so every constructor goes through loadAttributes.
        this(context, null);
    }
    /**
     * Constructeur
     * @param context contexte d'exécution
     * @param attrs attributs statiques
     */
    public SFRToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }
    /**
     * Constructeur
     * @param context contexte d'exécution
     * @param attrs attributs statiques
     * @param defStyle style par défaut
     */
    public SFRToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    /**
     * Mise à jour de la couleur du bouton
     */
    private void applyTint() {
        if (buttonDrawable != null && tintList != null) {
            // Color for the current drawable state; 0 when no state in the list matches.
            int color = tintList.getColorForState(getDrawableState(), 0);
            // SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape and
            // alpha are kept.
            buttonDrawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Chargement des attributs XML
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        FontHelper.FontInfo font = FontHelper.readFont(context, attrs);
        if (font != null) {
            // initialStyle holds the style recorded by setTypeface during super(); -1 when none
            // was given.
            FontHelper.applyFont(this, font, this.firstTypefaceCall ? this.initialStyle : -1);
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      ThemeStyleables.TintAttrs.TintView, defStyle, 0);
        this.tintList = a.getColorStateList(ThemeStyleables.TintAttrs.TintView_tint);
        a.recycle();
        applyTint();
    }
    /**
     * Chargement de l'état du bouton
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful tint has one color for all states, so it is not recomputed on state
        // changes.
        if (this.tintList != null && this.tintList.isStateful()) {
            applyTint();
        }
    }
    /**
     * Définition de l'image utilisée
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // Stored after super so applyTint colors the new drawable at once; with no tint list
        // nothing happens.
        this.buttonDrawable = drawable;
        applyTint();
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
        // Only the first call records the style; a failing FontHelper call falls back to the
        // platform setTypeface.
        if (!this.firstTypefaceCall) {
            // on the first entry we save the style
            this.firstTypefaceCall = true;
            this.initialStyle = style;
        }
        try {
            FontHelper.applyTypeface(this, typeFace, style);
        } catch (RuntimeException exp) {
            super.setTypeface(typeFace, style);
        }
    }
}

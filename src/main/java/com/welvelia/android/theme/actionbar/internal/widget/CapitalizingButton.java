package com.welvelia.android.theme.actionbar.internal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.widget.SFRButton;

import java.util.Locale;

/**
 * Button that can capitalize its text.
 */
public class CapitalizingButton extends SFRButton {
    /**
     * Use the root locale on API level 9 and above.
     */
    private static final boolean useRootLocale = Build.VERSION.SDK_INT >= 9;

    private boolean allCaps2;

    /**
     * Button capitalized.
     * @param context context
     * @param attrs attributes
     */
    public CapitalizingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.ThemeStyleableAttrs.capitalizingButton);
        // Capitalizes by default when the attribute is absent.
        allCaps2 = a.getBoolean(ThemeResources.ThemeStyleableAttrs.capitalizingButtonAllCaps, true);
        a.recycle();
    }

    /**
     * Put text capitalized.
     * @param text text to set
     */
    @TargetApi(9)
    public final void setCapitalizedText(final CharSequence text) {
        // Null text is passed through unchanged. Capitalized text loses any spans because it goes
        // through toString().
        if (allCaps2 && text != null) {
            // Locale.ROOT exists from API 9 and gives locale-independent upper case. Below it the
            // device locale is used, so results can vary by language.
            if (useRootLocale) {
                setText(text.toString().toUpperCase(Locale.ROOT));
            } else {
                setText(text.toString().toUpperCase(Locale.getDefault()));
            }
        } else {
            setText(text);
        }
    }
}

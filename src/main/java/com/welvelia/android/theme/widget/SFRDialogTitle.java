/*
 * A dialog title text view that checks, after measuring, whether its last line was cut with an
 * ellipsis. If so, it allows two lines, switches to the theme's medium text size and measures
 * again. The context kept from the constructor is used to read that text appearance.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.welvelia.android.theme.ThemeResources;

/**
 * Lets the title wrap on two lines with the medium text size when it gets ellipsized
 */
public class SFRDialogTitle extends SFRTextView {

    @SuppressWarnings("UnusedDeclaration")
    public static final String TAG = SFRDialogTitle.class.getSimpleName();
    private Context context = null;

    public SFRDialogTitle(Context context) {
        super(context);
        this.context = context;
    }

    public SFRDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SFRDialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Only the last line is checked; an ellipsis count above zero means its text was
                // cut.
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    setSingleLine(false);
                    setMaxLines(2);
                    // Resolves the theme's textAppearanceMedium style, falling back to the
                    // platform TextAppearance.Medium. A size of 0 means none was found, and the
                    // current size is kept.
                    TypedArray a = context.obtainStyledAttributes(null, ThemeResources.styleable.TextAppearance, android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);
                    int textSize = a.getDimensionPixelSize(ThemeResources.styleable.TextAppearance_textSize, 0);
                    if (textSize != 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    a.recycle();
                    // Measures again with the new line limit and size.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}

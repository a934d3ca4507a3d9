/*
 * Builds a vertical icon in code. A centered frame holds a 30dp square image and a background
 * icon, and an optional bold two-line caption is added on demand. Both constructors compute
 * negative margins from screen density before initViews, which applies them to the background icon
 * to shrink its layout. The square image starts as a placeholder until setIconBitmap replaces it.
 * bindContact sets the background icon and sets the caption text only if ensureTextView has
 * already run.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.FavoriteContact;
import com.welvelia.android.lordatia.utils.ViewUtils;
import com.welvelia.android.theme.widget.SFRTextView;

public class FavoriteIconView extends LinearLayout
{
    private static final String TAG = null;

    private FrameLayout iconContainer;
    private ImageView backgroundIcon;
    private ImageView foregroundIcon;
    private TextView textView;

    /**
     * Margins in pixels, zero or negative, applied around the background icon. They must be set
     * before initViews reads them.
     */
    private int verticalMargin = 0;
    private int horizontalMargin = 0;

    public FavoriteIconView(Context context) {
        super(context);

        final float density = context.getResources().getDisplayMetrics().density;
        // Only the horizontal margin is set here, so the vertical one stays 0. At density 2.0 it
        // is -(int)10.0 = -10 px.
        horizontalMargin = -(int) (5 * density);

        initViews(context);
    }

    public FavoriteIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final float density = context.getResources().getDisplayMetrics().density;
        // With attributes, both margins get the same negative value, shrinking the layout on both
        // axes.
        verticalMargin = horizontalMargin = -(int) (5 * density);

        initViews(context);
    }

    public static int getIconSize(Context context) {
        // 30dp in pixels, truncated: density 1.5 gives 45 and density 2.75 gives 82 (82.5 cut
        // down). It is used as both width and height.
        return (int) (30 * context.getResources().getDisplayMetrics().density);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        iconContainer = new FrameLayout(context);
        LayoutParams iconContaierParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconContaierParams.gravity = Gravity.CENTER;
        addView(iconContainer, iconContaierParams);

        backgroundIcon = new ImageView(context);
        backgroundIcon.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams bgIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // Decrease layout size
        bgIconParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        // The background keeps its natural size (CENTER scale type), while the negative margins
        // let the frame measure smaller than the image.
        iconContainer.addView(backgroundIcon, bgIconParams);

        foregroundIcon = new ImageView(context);
        // FIT_XY stretches any bitmap to the square size without keeping its aspect ratio.
        foregroundIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        // Display placeholder
        foregroundIcon.setImageResource(R.drawable.lordatia_icn_favorite_default);

        // Set view to density independent size (dp -> px)
        final int size = getIconSize(context);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        // Inserting at index 0 places this image first in the frame, so it is drawn beneath the
        // background icon.
        iconContainer.addView(foregroundIcon, 0, iconParams);
    }

    /**
     * Creates the caption once; later calls do nothing. The caption is appended after the frame,
     * so it sits below the icon. Call this before bindContact if the title should appear.
     */
    public final void ensureTextView() {
        if (textView == null) {
            final Context context = getContext();
            TextView view;
            // The widget class follows ViewUtils.useThemeWidgets; both options are TextViews
            // styled the same way below.
            if (ViewUtils.useThemeWidgets) {
                view = new SFRTextView(context);
            } else {
                view = new CompatTextView(context);
            }
            ViewUtils.applyTextStyle(view);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setLines(2);
            view.setGravity(Gravity.CENTER);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setTextColor(context.getResources().getColorStateList(R.color.lordatia_black_mid));
            // MATCH_PARENT height lets the caption take the space left below the icon.
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView = view;
        }
    }

    public final void setBackgroundIconResource(int iconRes) {
        backgroundIcon.setImageResource(iconRes);
    }

    /**
     * Sets custom image content
     *
     * @param iconBitmap decoded image bitmap or null to show default image
     */
    public final void setIconBitmap(Bitmap iconBitmap) {
        if (iconBitmap != null) {
            foregroundIcon.setImageBitmap(iconBitmap);
        } else {
            foregroundIcon.setImageResource(R.drawable.lordatia_icn_favorite_default);
        }
    }

    public final void bindContact(FavoriteContact contact) {
        final String title = contact.title;
        // Without ensureTextView the title is dropped, but the background icon is still updated.
        if (textView != null) {
            textView.setText(title);
        }
        setBackgroundIconResource(contact.getIconRes());
    }

    public final TextView getTextView() {
        // Null until ensureTextView has been called.
        return textView;
    }
}

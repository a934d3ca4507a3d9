/*
 * Lays out a horizontal row of three children created in the constructor: a behind FrameLayout one
 * third of the display width, a shadow ImageView, and an above FrameLayout that takes the
 * remaining width. setBehindView and setAboveView each replace the single view their container
 * holds. Theme attributes are read once at construction and set the shadow image and width.
 * setStatic hides the behind pane and shadow, or restores them by re-applying the stored shadow
 * resource id. The SlidingMenu open, close and listener calls do nothing, and isMenuShowing is
 * fixed at false.
 */
package com.welvelia.android.theme.bezelswipe;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelia.android.theme.ThemeResources.ThemeStyleableAttrs;

/**
 * A layout that shows the behind pane, a third of the screen wide, beside the
 * above pane. It never slides.
 */

public class BezelSwipeTablet extends LinearLayout implements SlidingMenu {

	private static final String TAG = BezelSwipeTablet.class.getSimpleName();

	/**
	 * The parent view for the "behind" menu/dashboard.
	 */
	private ViewGroup behindContainer;

	/**
	 * The parent view for the "in front" panes. These are the primary
	 * actionbar+content unit.
	 */
	private ViewGroup aboveContainer;

	/**
	 * Shows the shadow image between the behind and the above containers.
	 */
	private ImageView shadowView;

	/**
	 * The drawable for the shadow between behindContainer and aboveContainer
	 */
	private int shadowImageResId = 0;

	public BezelSwipeTablet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		// Based on the whole display's pixel width, not this view's own size: a 1200-pixel-wide
		// display gives a 400-pixel behind pane, and integer division drops any remainder.
		int paneWidth = context.getResources().getDisplayMetrics().widthPixels;
		paneWidth /= 3;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(paneWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		behindContainer = new FrameLayout(context);
		addView(behindContainer, lp);

		shadowView = new ImageView(context);
		shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts hidden, and only setShadowImage with a positive resource id makes it visible.
		shadowView.setVisibility(GONE);
		addView(shadowView, lp);

		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		aboveContainer = new FrameLayout(context);
		addView(aboveContainer, lp);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ThemeStyleableAttrs.BEZEL_SWIPE);

		// With the attribute absent, setShadowImage is skipped, so the shadow stays GONE and
		// shadowImageResId stays 0.
		int shadowImage = a.getResourceId(ThemeStyleableAttrs.shadowImage, -1);
		if (shadowImage != -1) {
			setShadowImage(shadowImage);
		}

		int shadowWidth = (int) a.getDimension(ThemeStyleableAttrs.shadowWidth,
				0);

		a.recycle();

		// the shadow overlaps the behind container by its own width
		lp = (LayoutParams) shadowView.getLayoutParams();
		lp.width = shadowWidth;
		// Width and margin cancel out, so the above container starts right at the behind pane's
		// edge: a 12-pixel shadow takes 12 pixels and gives them back through a -12 margin.
		lp.leftMargin = -shadowWidth;
		shadowView.invalidate();

	}

	public BezelSwipeTablet(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Stores the id even when it is not positive, so setStatic(false) later restores exactly this
	 * state: visible with the image for a positive id, hidden otherwise.
	 */
	private void setShadowImage(int shadowImageResId) {
		this.shadowImageResId = shadowImageResId;
		if (shadowImageResId > 0) {
			shadowView.setImageResource(shadowImageResId);
			shadowView.setVisibility(VISIBLE);
		} else {
			shadowView.setVisibility(GONE);
		}
	}

	/**
	 * Fixed at false; the behind pane's visibility from setStatic is not consulted.
	 */
	@Override
	public final boolean isMenuShowing() {
		return false;
	}

	@Override
	public final void showMenu() {

	}

	@Override
	public final void hideMenu() {

	}

	@Override
	public final void addListener(SlideListener listener) {
		// we never slide.
	}

	@Override
	public final void setStatic(boolean yes) {

		new StringBuilder("setStatic isStatic=").append(yes).append(" shadow=")
				.append(this.shadowImageResId);
		// Hiding both the behind pane and the shadow leaves the above container alone in the row,
		// so it takes the full width.
		if (yes) {
			behindContainer.setVisibility(GONE);
			shadowView.setVisibility(GONE);
		} else {
			behindContainer.setVisibility(VISIBLE);
			setShadowImage(shadowImageResId);
		}
	}

	@Override
	public final void setAboveView(View v) {
		// Earlier content is dropped, so the container holds only the view passed in; v must not
		// already have a parent, or ViewGroup.addView throws.
		aboveContainer.removeAllViews();
		aboveContainer.addView(v);
		aboveContainer.invalidate();
	}

	@Override
	public final void setBehindView(View v) {
		behindContainer.removeAllViews();
		behindContainer.addView(v);
		behindContainer.invalidate();
	}

	@Override
	public final boolean isBehindTouchable() {
		// Stays true even after setStatic(true) has hidden the behind pane.
		return true;
	}

	@Override
	public final boolean isAboveTouchable() {
		return true;
	}

	@TargetApi(8)
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		// Recomputed from the current display metrics so the behind pane stays one third wide
		// after a size change, e.g. a display going from 800 to 1280 pixels wide moves the pane
		// from 266 to 426 pixels.
		int paneWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		paneWidth /= 3;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(paneWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);

		behindContainer.setLayoutParams(lp);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}
}

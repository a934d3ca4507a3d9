/*
 * Hosts a bottom action bar: a frame that places an optional custom view at the left and an action
 * menu view across the rest of the width. attach() builds a new menu presenter for the host's
 * menu, limits its width to the screen width minus rightInset, and adds the presenter's menu view
 * as a child, holding the host only weakly. onMeasure shares the available width between the
 * custom view and the menu, taking the bar height from the styled height attribute when it is
 * positive, and onLayout then places the children left to right, centred vertically. Configuration
 * changes re-read that height and refresh the presenter.
 */
package com.welvelia.android.theme.actionbar.internal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelia.android.theme.actionbar.app.ActionBarHost;
import com.welvelia.android.theme.actionbar.internal.nineoldandroids.widget.NineFrameLayout;
import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuBuilder;
import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuPresenter;
import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuView;
import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.menu.BottomActionMenuPresenter;

import java.lang.ref.WeakReference;

/**
 * Action bar container.
 *
 */
public class BottomActionBarContainer extends NineFrameLayout {
    /**
     * Used as the message of the exceptions thrown from onMeasure.
     */
    public static final String TAG = BottomActionBarContainer.class.getSimpleName();

    /**
     * Action menu presenter.
     */
    protected ActionMenuPresenter menuPresenter;

    /**
     * Action menu view.
     */
    protected ActionMenuView menuView = null;

    /**
     * Action bar reference.
     */
    protected WeakReference<ActionBarHost> actionBarRef = null;

    /**
     * Width removed from the screen width when limiting the menu.
     */
    protected int rightInset = 0;

    /**
     * Wished height.
     */
    protected int layoutHeight;

    /**
     * Custom view laid out before the menu.
     */
    protected View customView;

    public BottomActionBarContainer(Context context) {
        this(context, null);
    }

    /**
     * Falls back to the theme's bottom action bar style as the default style attribute.
     */
    public BottomActionBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeResources.ThemeAttrs.bottomActionBarStyle);
    }

    public BottomActionBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.ThemeStyleableAttrs.bottomActionBar, defStyle, 0);
        setBackgroundDrawable(a.getDrawable(ThemeResources.ThemeStyleableAttrs.bottomActionBarBackground));
        // getLayoutDimension yields a pixel size, or the negative MATCH_PARENT or WRAP_CONTENT
        // constants, or 0 when unset; only a positive value fixes the height in onMeasure.
        layoutHeight = a.getLayoutDimension(ThemeResources.ThemeStyleableAttrs.bottomActionBarHeight, 0);
        a.recycle();
    }

    /**
     * Attach menu.
     *
     * @param actionBar current action bar
     */
    public final void attach(ActionBarHost actionBar) {
        // The cast requires the host's menu to be an ActionMenuBuilder, otherwise a
        // ClassCastException is thrown before any state changes.
        final ActionMenuBuilder menu = (ActionMenuBuilder) actionBar.getMenu();
        final FrameLayout.LayoutParams menuLayoutParams;
        this.actionBarRef = new WeakReference<ActionBarHost>(actionBar);
        // Popups of a presenter from an earlier attach are dismissed before that presenter is
        // replaced.
        if (menuPresenter != null) {
            menuPresenter.dismissPopupMenus();
        }
        menuPresenter = new BottomActionMenuPresenter(getContext());
        menuPresenter.setItemLimit(ThemeResources.ThemeAttrs.bottomMenuItemLimit);
        menuPresenter.reserveOverflow();
        menuLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 1080 pixel wide display with rightInset 0 limits the menu to 1080 pixels;
        // the limit must be set before applyLimits() uses it.
        menuPresenter.setWidthLimit(getContext().getResources().getDisplayMetrics().widthPixels - rightInset);
        menuPresenter.applyLimits();
        // Overrides the WRAP_CONTENT width given above so the menu view spans the bar's width.
        menuLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        menu.addPresenter(menuPresenter);
        menuView = (ActionMenuView) menuPresenter.getMenuView(this);
        addView(menuView, menuLayoutParams);
        requestLayout();
    }

    /**
     * Are items visible in overflow menu.
     *
     * @return overflow menu visibility
     */
    public final boolean isOverflowMenuShowing() {
        // Returns false when attach() has not been called yet.
        return menuPresenter != null ? menuPresenter.isOverflowMenuShowing() : false;
    }

    /**
     * The menu view is removed as a child but the menuView and menuPresenter fields are kept,
     * which is why onMeasure checks the menu view's parent.
     */
    public final void clear() {
        this.removeAllViews();
        customView = null;
    }

    @Override
    @TargetApi(8)
    public void onConfigurationChanged(Configuration newConfig) {
        // View gained onConfigurationChanged only in API level 8, so the super call is skipped on
        // older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            super.onConfigurationChanged(newConfig);
        }
        final Context context = getContext();
        // No attribute set is passed, so the height comes only from the theme's bottom action bar
        // style, not from values set in layout XML.
        final TypedArray a = context.obtainStyledAttributes(null, ThemeResources.ThemeStyleableAttrs.bottomActionBar, ThemeResources.ThemeAttrs.bottomActionBarStyle, 0);
        layoutHeight = a.getLayoutDimension(ThemeResources.ThemeStyleableAttrs.bottomActionBarHeight, 0);
        requestLayout();
        a.recycle();
        if (menuPresenter != null) {
            menuPresenter.refreshConfiguration();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the overflow popup and any open submenus once the bar leaves its window.
        if (menuPresenter != null) {
            menuPresenter.hideOverflowMenu();
            menuPresenter.hideSubMenus();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing itself.
        if (this.getWidth() != 0 && this.getHeight() == 0) {
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Always consumes the event.
        super.onHoverEvent(event);
        // Returning true keeps hover events that reach the bar from passing on to views under it.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        new StringBuilder("onLayout left=").append(l).append(" top=").append(t).append(" right=").append(r).append(" bottom=").append(b);
        // Despite its name, this is the right edge of the content area in this view's own
        // coordinates, used as the menu view's right bound.
        final int paddingRight = r - l - getPaddingRight();
        final int paddingTop = getPaddingTop();
        // Child layout coordinates are relative to this view, so the left edge restarts at the
        // left padding.
        l = getPaddingLeft();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int center;
        if (customView != null) {
            final int w = customView.getMeasuredWidth();
            final int h = customView.getMeasuredHeight();
            // For example, a 112 pixel tall bar with 8 pixels of top and bottom padding gives
            // height 96; a 48 pixel tall child is placed at top 8 + (96 - 48) / 2 = 32.
            center = (height - h) / 2 + paddingTop;
            new StringBuilder("onLayout customView left=").append(l).append(" top=").append(center).append(" right=").append(l + w).append(" bottom=").append(center + h);
            customView.layout(l, center, l + w, center + h);
            l += w;
        }
        if (menuView != null) {
            final int w = menuView.getMeasuredWidth();
            final int h = menuView.getMeasuredHeight();
            center = paddingTop + (height - h) / 2;
            new StringBuilder("onLayout mMenuView left=").append(l).append(" top=").append(center).append(" right=").append(w + l).append(" bottom=").append(center + h);
            // The menu view is stretched from after the custom view to the right content edge,
            // regardless of its measured width.
            menuView.layout(l, center, paddingRight, center + h);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new StringBuilder("onMeasure menuView=").append(menuView != null).append(" custom=").append(customView != null);
        int contentWidth = MeasureSpec.getMode(widthMeasureSpec);
        // Width must be exact and height must not be UNSPECIFIED, otherwise an
        // IllegalStateException is thrown.
        if (contentWidth != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(TAG);
        }
        contentWidth = MeasureSpec.getMode(heightMeasureSpec);
        if (contentWidth == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException(TAG);
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight;
        if (layoutHeight > 0) {
            contentHeight = layoutHeight;
        } else {
            contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        new StringBuilder("onMeasure available=").append(availableWidth).append(" height=").append(contentHeight);
        final int innerHeight = contentHeight - getPaddingTop() - getPaddingBottom();

        final int heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so with no custom view the menu is
        // measured EXACTLY to the whole available width.
        int customWidthMeasureMode = Integer.MIN_VALUE;
        if (customView != null) {
            final ViewGroup.LayoutParams lp = customView.getLayoutParams();
            // A WRAP_CONTENT custom view is measured first and takes its width out of what the
            // menu gets; a custom view with any other width is measured after the menu.
            customWidthMeasureMode = lp.width != ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            if (customWidthMeasureMode == MeasureSpec.AT_MOST) {
                final int customWidth = lp.width >= 0 ? Math.min(lp.width, availableWidth) : availableWidth;
                final int customHeightMeasureMode = lp.height != ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
                final int customHeight = lp.height >= 0 ? Math.min(lp.height, innerHeight) : innerHeight;
                customView.measure(MeasureSpec.makeMeasureSpec(customWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(customHeight, customHeightMeasureMode));
                // For example, with 720 pixels available and a custom view measuring 200, the menu
                // is measured EXACTLY at 520.
                availableWidth -= customView.getMeasuredWidth();
            }
        }

        // The parent check skips a menu view that clear() has removed from this container.
        if (menuView != null && menuView.getParent() == this) {
            menuView.measure(MeasureSpec.makeMeasureSpec(availableWidth, customWidthMeasureMode == MeasureSpec.AT_MOST ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                    heightSpec);
            availableWidth -= menuView.getMeasuredWidth();
        }

        // Second pass: the custom view gets only the width the menu left, capped by its own width
        // when that is non-negative; for example, 720 available minus a 500 pixel menu leaves 220.
        if (customView != null && customWidthMeasureMode == MeasureSpec.EXACTLY) {
            final ViewGroup.LayoutParams lp = customView.getLayoutParams();
            final int customWidth = lp.width >= 0 ? Math.min(lp.width, availableWidth) : availableWidth;
            final int customHeightMeasureMode = lp.height != ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            final int customHeight = lp.height >= 0 ? Math.min(lp.height, innerHeight) : innerHeight;
            customView.measure(MeasureSpec.makeMeasureSpec(customWidth, customWidthMeasureMode),
                    MeasureSpec.makeMeasureSpec(customHeight, customHeightMeasureMode));
            new StringBuilder("onMeasure customview measuredWidth=").append(customView.getMeasuredWidth()).append(" width=").append(customView.getWidth());
        }

        // Without a positive styled height, the bar is as tall as its tallest child plus vertical
        // padding, and 0 when it has no children.
        if (layoutHeight <= 0) {
            int measuredHeight = 0;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                final View v = getChildAt(i);
                final int h = v.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                if (h > measuredHeight) measuredHeight = h;
            }
            setMeasuredDimension(width, measuredHeight);
        } else {
            setMeasuredDimension(width, contentHeight);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always consumes the event.
        super.onTouchEvent(ev);
        // Returning true stops touches on the bar from reaching views behind it.
        return true;
    }
}

/*
 * Draws a centred row of page dots by drawing one shared drawable once per page. setPageCount
 * loads the drawable, derives the dot width, the dot spacing and a minimum size from it, and
 * forces cumulative mode. onMeasure reports that minimum size to the parent. onDraw centres the
 * row in the padded area and marks the dots selected according to selectedIndex. setPageCount must
 * be called before anything is drawn, since the drawable starts as null.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welvelia.android.lordatia.R;

public class PageIndicatorView extends View {
    protected boolean cumulative;
    protected Drawable indicatorDrawable = null;
    protected int indicatorSpacing;
    protected int indicatorWidth;
    /**
     * Remembers which resource was loaded, so setPageCount reloads only when the resource or the
     * count differs. Android resource ids are never 0, so the first call always loads.
     */
    private int indicatorResId = 0;
    protected int pageCount = 0;
    protected int selectedIndex = 0;

    private final Rect bounds = new Rect();

    public PageIndicatorView(final Context context) {
        super(context);
    }

    public PageIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setSelectedIndex(final int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            invalidate();
        }
    }

    public final void setPageCount(final int pageCount) {
        // Set on every call, so after setPageCount every dot from 0 up to selectedIndex is drawn
        // selected, not only the current one.
        this.cumulative = true;
        if ((this.indicatorResId != R.drawable.lordatia_puce_nav) || (this.pageCount != pageCount)) {
            Resources resources = null;
            this.pageCount = pageCount;
            this.indicatorResId = R.drawable.lordatia_puce_nav;
            resources = this.getResources();
            final Drawable indicatorDrawable = this.indicatorDrawable = resources
                    .getDrawable(R.drawable.lordatia_puce_nav);
            // If no drawable comes back, width, spacing and minimum size keep their previous
            // values, but layout and redraw are still requested.
            if (indicatorDrawable != null) {
                this.indicatorWidth = indicatorDrawable.getIntrinsicWidth();
                // Spacing is measured from left edge to left edge and is the dot width plus 45%,
                // rounded. For a 20 px dot, f = 9.0 and spacing = (int) 29.5 = 29.
                final float f = this.indicatorWidth * 0.45F;
                this.indicatorSpacing = (int) (0.5F + this.indicatorWidth + f);
                // One trailing gap is removed from the total. With 3 pages and a 20 px dot: 3 × 29
                // − 9 = 78, which is two spacings plus one dot (58 + 20).
                setMinimumWidth(pageCount * this.indicatorSpacing - (int) f);
                setMinimumHeight(indicatorDrawable.getIntrinsicHeight());
            }
            // A new minimum size only takes effect through a new measure pass, so a layout is
            // requested as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Drawable indicatorDrawable = this.indicatorDrawable;
        if (indicatorDrawable != null) {
            final Rect bounds = this.bounds;
            // The shift binds after all the subtractions, so the whole free height is halved. For
            // height 40, no padding and a 10 px dot, top = 15.
            bounds.top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - getSuggestedMinimumHeight() >> 1);
            bounds.bottom = bounds.top + indicatorDrawable.getIntrinsicHeight();
            int left = getPaddingLeft();
            // The +1 rounds odd free space toward the right. For width 101, no padding and a
            // minimum width of 78, left = (102 − 78) >> 1 = 12.
            left = (getWidth() + 1 - left - getPaddingRight() - getSuggestedMinimumWidth() >> 1) + left;

            final boolean cumulative = this.cumulative;
            final int indicatorSpacing = this.indicatorSpacing;

            // On peut maintenant dessiner les drawable des puces de navigation
            final int pageCount = this.pageCount;
            // The single drawable has its state and bounds reset before each draw, because the
            // same instance is painted at every position.
            for (int i = 0; i < pageCount; i++) {

                // Si cumulatif, on met selected du rang 0 à l'index courant, sinon juste à l'index d'item
                // sélectionné
                indicatorDrawable.setState((cumulative ? i <= this.selectedIndex : i == this.selectedIndex) ? SELECTED_STATE_SET
                        : EMPTY_STATE_SET);

                // On calcule l'emplacement de la puce lié au rang i de cet indicateur
                bounds.left = left;
                // The dot width comes from the intrinsic width stored in setPageCount, not from
                // the drawable's current bounds.
                bounds.right = left + this.indicatorWidth;
                indicatorDrawable.setBounds(bounds);

                // On peut dessiner cette puce
                indicatorDrawable.draw(canvas);

                // Each dot moves one spacing to the right of the previous one, which matches the
                // width reserved in setPageCount.
                left += indicatorSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The view asks for exactly its minimum size, and resolveSize lets the parent's measure
        // spec shrink or override it.
        final int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
}

package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Variante de {@link HardListView} dont l'état déplié et la vue d'entête sont fournis par les enfants
 * {@link ExpandableView}.
 */
public class FullyExpandableHardListView extends HardListView {

    public FullyExpandableHardListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean isExpanded(final int position) {
        // The position is used as a child index; a child that is not an ExpandableView counts as
        // collapsed and has no header view (null).
        final View v = getChildAt(position);
        return (v instanceof ExpandableView) ? ((ExpandableView) v).isExpanded() : false;
    }

    @Override
    protected final View getHeaderView(final int position) {
        final View v = getChildAt(position);
        return (v instanceof ExpandableView) ? ((ExpandableView) v).getHeaderView() : null;
    }
}

package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose header child stays visible while all other children are shown or
 * hidden together by the expanded state.
 */
public class ExpandableView extends LinearLayout {
    protected int headerIndex = 0;
    protected boolean expanded;

    public ExpandableView(final Context context) {
        this(context, null);
    }

    public ExpandableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // On gère les items de manière verticale
        setOrientation(LinearLayout.VERTICAL);

        // Par défaut, les vues filles sont repliées
        this.expanded = false;
    }

    /**
     * Runs after super.addView, so the count already includes the child; a count of 1 means it is
     * the first child, whose visibility is left alone.
     */
    private void updateChildVisibility(final View child) {

        // La première vue ajoutée garde sa visibilité ; les suivantes suivent
        // l'état déplié
        if (getChildCount() > 1) {
            child.setVisibility(this.expanded ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        updateChildVisibility(child);
    }

    @Override
    public void addView(final View child, final int index) {
        super.addView(child, index);
        updateChildVisibility(child);
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        super.addView(child, width, height);
        updateChildVisibility(child);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateChildVisibility(child);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateChildVisibility(child);
    }

    /**
     * @return la vue d'entête du groupe
     */
    public final View getHeaderView() {
        // Returns null when headerIndex is not below the child count.
        return getChildAt(this.headerIndex);
    }

    protected void setExpanded(final boolean expanded) {
        // Nothing happens when the state is unchanged, so visibility set elsewhere on the children
        // is not reset.
        if (this.expanded != expanded) {
            this.expanded = expanded;

            // On montre ou on cache tous les items du groupe
            final int childCount = getChildCount();
            final int visibility = this.expanded ? View.VISIBLE : View.GONE;
            for (int i = 0; i < childCount; i++) {

                // On ne touche pas à la header view
                if (i != this.headerIndex) {
                    getChildAt(i).setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Permet de savoir si la vue est dépliée ou non.
     * 
     * @return est-ce que la vue est dépliée
     */
    public final boolean isExpanded() {
        return this.expanded;
    }

    public final void expand() {
        setExpanded(true);
    }

    public final void collapse() {
        setExpanded(false);
    }

    public final void toggle() {
        setExpanded(!this.expanded);
    }

}

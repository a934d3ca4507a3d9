/*
 * Installs a GroupExpandWrapper as the list's real group-expand listener during construction.
 * Later calls to setOnGroupExpandListener only store the caller's listener inside that wrapper
 * instead of replacing it.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Variante de {@link ExpandableListView} dont l'écouteur d'expansion de groupe passe par un
 * {@link GroupExpandWrapper}.
 */
public class SFROneChildExpandableListView extends ExpandableListView {
    private GroupExpandWrapper wrapper;

    public SFROneChildExpandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        installWrapper();
    }

    public SFROneChildExpandableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        installWrapper();
    }

    private void installWrapper() {
        final GroupExpandWrapper wrapper = new GroupExpandWrapper(this);
        this.wrapper = wrapper;
        // Calls super directly, because the override below would only store the wrapper inside
        // itself.
        super.setOnGroupExpandListener(wrapper);
    }

    @Override
    public void setOnGroupExpandListener(final OnGroupExpandListener listener) {
        // A null listener is stored as given; the wrapper stays installed.
        this.wrapper.listener = listener;
    }
}

/*
 * A collapsible container: expanding shows every child except the header, and collapsing hides
 * them with GONE. The cc and bcc groups stay hidden while expanded unless their flags allow them.
 * The setters only store the flags, so a flag change takes effect at the next change of the
 * expanded state.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.widget.ExpandableView;

public class AddressExpandableView extends ExpandableView {

    private boolean showCc;
    private boolean showBcc;

    public AddressExpandableView(Context context) {
        super(context);
    }

    public AddressExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setShowCc(boolean showCc) {
        this.showCc = showCc;
    }

    public final void setShowBcc(boolean showBcc) {
        this.showBcc = showBcc;
    }

    @Override
    protected final void setExpanded(boolean expanded) {
        // Setting the current state again returns here, so flags changed since the last toggle are
        // not applied by repeating the same state.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;

        int childCount = getChildCount();
        int visibility = expanded ? VISIBLE : GONE;
        for (int i = 0; i < childCount; i++) {
            // The child at headerIndex is skipped and keeps its own visibility in both states.
            if (i == headerIndex) {
                continue;
            }
            View child = getChildAt(i);
            // Toggle visibility of child views
            if (child.getId() == R.id.group_cc && !showCc) {
                // A cc group with showCc false stays GONE even when expanded. With the flag true,
                // it follows the shared visibility like the other children.
                child.setVisibility(GONE);
            } else if (child.getId() == R.id.group_bcc && !showBcc) {
                child.setVisibility(GONE);
            } else {
                child.setVisibility(visibility);
            }
        }
    }

}

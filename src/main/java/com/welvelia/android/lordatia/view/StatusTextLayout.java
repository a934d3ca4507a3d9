/*
 * A status line made of a text view and an optional progress indicator; both child views are found
 * in onFinishInflate, so the setters work only after inflation.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;

public class StatusTextLayout extends LinearLayout {

    protected static final String TAG = StatusTextLayout.class.getSimpleName();

    private TextView textView;

    private View progressBarView;

    public StatusTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GONE takes the indicator out of the layout, not just out of sight.
     */
    private void setProgressVisible(boolean display) {
        progressBarView.setVisibility(display ? VISIBLE : GONE);
    }

    public final void setText(int stringId, boolean displayProgress) {
        textView.setText(stringId);
        setProgressVisible(displayProgress);
    }

    /**
     * A plain message always hides the progress indicator; setText with a resource id is the only
     * way to show it.
     */
    public final void setMessage(CharSequence message) {
        textView.setText(message);
        setProgressVisible(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.text);
        progressBarView = findViewById(R.id.progress_bar);
    }
}

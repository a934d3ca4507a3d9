/*
 * A row that shows one attachment: an HTML-formatted title, a type icon on its left and an
 * optional delete button. The child views are found in onFinishInflate, so the setters must be
 * called only after inflation.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.MailAttachment;
import com.welvelia.android.theme.widget.SFRTextView;

public class AttachmentView extends LinearLayout {

    private static final String TAG = AttachmentView.class.getSimpleName();

    private SFRTextView titleView;
    private View deleteButton;

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public final void bindAttachment(MailAttachment attachment) {
        // The title is parsed as HTML, so markup built by the caller, such as bold text and line
        // breaks, renders styled.
        titleView.setText(Html.fromHtml(attachment.title));
        titleView.setCompoundDrawablesWithIntrinsicBounds(attachment.getIconRes(), 0, 0, 0);
    }

    public final void setDeleteVisible(boolean visible) {
        deleteButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onFinishInflate() {
        // These lookups fill the fields that every other method dereferences.
        titleView = (SFRTextView) findViewById(R.id.title);
        deleteButton = findViewById(R.id.delete_btn);
    }

}

/*
 * A sending-box row that reuses MailListItemView and, while a mail is being sent, swaps the
 * selection checkbox for a progress bar and applies sending text styles.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvelia.android.lordatia.R;

public class SendingBoxMailListItemView extends MailListItemView {

    private static final String TAG = null;

    protected ProgressBar progressBar;

    public SendingBoxMailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after bind, the styles set here replace the unread or read ones that bind chose. When
     * not sending, it falls back to the read styles even for an unread mail, and it leaves bind's
     * other state alone.
     */
    public final void setSending(boolean sending) {
        // Styles - start
        Context ctx = getContext();

        // Sender
        senderView.setTextAppearance(ctx, sending ? R.style.MailList_Item_Dest_Sending : R.style.MailList_Item_Sender_Read);

        // Date
        dateView.setTextAppearance(ctx, sending ? R.style.MailList_Item_Date_Sending : R.style.MailList_Item_Date_Read);

        // Subject
        titleView.setTextAppearance(ctx, sending ? R.style.MailList_Item_Title_Sending : R.style.MailList_Item_Title_Read);

        // Preview
        previewView.setTextAppearance(ctx, sending ? R.style.MailList_Item_Preview_Sending : R.style.MailList_Item_Preview_Read);
        // Styles - end

        if (sending) {
            selectCheckBox.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            selectCheckBox.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // super runs first, so the base view's fields are found before the progress bar is looked
        // up.
        super.onFinishInflate();

        progressBar = (ProgressBar) findViewById(R.id.progress);
    }
}

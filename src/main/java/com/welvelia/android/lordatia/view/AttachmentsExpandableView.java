/*
 * An expandable list of attachment rows under a header that holds a count label, an expand toggle
 * and an optional add button. addAttachment builds an HTML title from a Mail part, inflates an
 * AttachmentView, appends it and raises attachmentCount. The delete action and clearAttachments
 * remove rows and lower the count. Each count change ends in updateCountText, which picks the
 * label and shows the toggle only when rows exist.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.Mail;
import com.welvelia.android.lordatia.data.model.MailAttachment;
import com.welvelia.android.lordatia.utils.ViewUtils;
import com.welvelia.android.widget.ExpandableView;

public class AttachmentsExpandableView extends ExpandableView {

    // -- Constants --
    private static final String NO_VALUE = null;

    private View attachmentHeader;
    private TextView countView;
    private View addButton;
    private CheckedTextView expandButton;

    /**
     * Number of attachment rows added after the first child. It must match the views past index 0,
     * because clearAttachments removes exactly that many from index 1.
     */
    private int attachmentCount;

    public AttachmentsExpandableView(Context context) {
        super(context);
    }

    public AttachmentsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With 3 rows, the label uses mail_n_attachments formatted with 3. With 1 row, it uses the
     * singular string. At 0 or below, it shows the "none" string and the toggle becomes INVISIBLE,
     * so it keeps its space in the layout.
     */
    private void updateCountText() {

        if (attachmentCount > 0) {
            expandButton.setVisibility(View.VISIBLE);
            if (attachmentCount > 1) {
                countView.setText(getContext().getString(R.string.mail_n_attachments, attachmentCount));
            } else {
                countView.setText(getContext().getString(R.string.mail_one_attachment));
            }
        } else {
            expandButton.setVisibility(View.INVISIBLE);
            countView.setText(R.string.mail_compo_attachment_none);
        }
    }

    public final void clearAttachments() {
        if (attachmentCount > 0) {
            // Rows start at index 1, so removing attachmentCount views from there drops every row
            // and keeps the first child.
            removeViews(1, attachmentCount);
        }
        attachmentCount = 0;
        updateCountText();
    }

    public final void setOnAddClickListener(View.OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    /**
     * Detaches the given row instead of hiding it, then lowers the count and refreshes the label.
     * It serves as the delete action of deletable rows.
     */
    public final void updateChildVisibility(View attachmentView) {
        ViewUtils.removeFromParent(attachmentView);
        attachmentCount--;
        updateCountText();
    }

    /**
     * Does nothing for a null mail. For a part named a.pdf whose size formats as 12 KB, the title
     * becomes "<b>a.pdf</b><br />(12 KB)". The icon type comes from the part name.
     */
    public final void addAttachment(Mail mail, String partId, boolean canDelete, OnClickListener itemClickListener) {
        if (mail != null) {
            String size = Formatter.formatFileSize(getContext(), mail.part.size);
            StringBuilder sb = new StringBuilder();
            sb.append("<b>" + mail.part.name + "</b>");
            if (!TextUtils.isEmpty(size)) {
                sb.append("<br />")
                        .append('(').append(size).append(')');
            }
            String title = sb.toString();
            int itemType = Mail.getIconType(mail.part.name);
            final MailAttachment attachment = new MailAttachment(title, partId, itemType);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AttachmentView attachmentView = (AttachmentView) inflater.inflate(R.layout.lordatia_mail_attachment, this, false);
            attachmentView.bindAttachment(attachment);

            // Save reference to item model
            if (TextUtils.isEmpty(partId)) {
                // Rows without a part id carry the Mail as their tag, and the others carry the
                // built MailAttachment, so item click listeners can receive either type.
                attachmentView.setTag(mail);
            } else {
                attachmentView.setTag(attachment);
            }

            attachmentView.setOnClickListener(itemClickListener);
            attachmentView.setDeleteVisible(canDelete);

            // The delete handler captures this row, so its delete button removes exactly this row.
            if (canDelete) {
                View.OnClickListener deleteClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateChildVisibility(attachmentView);
                    }
                };
                attachmentView.setOnDeleteClickListener(deleteClickListener);
            }

            // Rows are appended after the existing children, in the order they are added.
            addView(attachmentView);

            attachmentCount++;

            updateCountText();
        }
    }

    /**
     * Enabled shows the add button and clears the header's click handler. Disabled hides the add
     * button and makes a header tap toggle expansion. The two header behaviours are therefore
     * exclusive.
     */
    public final void setAddEnabled(boolean enabled) {
        if (enabled) {
            addButton.setVisibility(View.VISIBLE);
            attachmentHeader.setOnClickListener(null);
        } else {
            addButton.setVisibility(View.GONE);
            attachmentHeader.setOnClickListener(toggleClickListener);
        }
    }

    /**
     * Shared by the expand button and, while adding is disabled, by the header.
     */
    private final OnClickListener toggleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
        }
    };

    @Override
    public final void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Keeps the expand button's checked mark in step with the expanded state.
        expandButton.setChecked(expanded);
    }

    @Override
    public void onFinishInflate() {
        attachmentHeader = findViewById(R.id.attachment_header);
        countView = (TextView) findViewById(R.id.attachment_count);
        addButton = findViewById(R.id.add_attachment);

        expandButton = (CheckedTextView) findViewById(R.id.expand_attachment);
        // There are no rows yet, so the toggle starts invisible, the label reads "none" and the
        // header acts as the toggle.
        expandButton.setVisibility(View.INVISIBLE);
        expandButton.setOnClickListener(toggleClickListener);

        countView.setText(R.string.mail_compo_attachment_none);

        setAddEnabled(false);
    }

}

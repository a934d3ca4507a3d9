/*
 * A favorite-contact tile with a title, a FavoriteIconView and two links that report actions on
 * the bound item. bindAttachment stores the item and sets the title and background icon, and
 * setIconBitmap swaps the foreground picture. Each link calls the ItemActionListener with the
 * stored item, passing TRUE for details and FALSE for customize. A link does nothing until both a
 * listener and an item are set.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.MailAttachment;
import com.welvelia.android.lordatia.view.helper.ItemActionListener;

/**
 * Favorite contact item
 */
public class FavContactItemView extends LinearLayout
{
    private static final String TAG = null;

    private TextView titleView;
    private FavoriteIconView iconView;
    private View contactDetailsLink;
    private View contactCustomizeLink;
    private ItemActionListener<MailAttachment> actionListener;
    /**
     * The last bound item. The link handlers read it at click time, so rebinding changes what
     * later clicks report.
     */
    private MailAttachment contact;

    public FavContactItemView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    /**
     * Update favorite icon
     *
     * @param iconBitmap decoded image
     */
    public final void setIconBitmap(Bitmap iconBitmap) {
        // A null bitmap brings back the default placeholder image.
        iconView.setIconBitmap(iconBitmap);
    }

    /**
     * Bind contact details
     *
     * @param contact favorite contact
     */
    public final void bindAttachment(MailAttachment contact) {
        this.contact = contact;
        titleView.setText(contact.title);
        iconView.setBackgroundIconResource(contact.getIconRes());
    }

    /**
     * Can be set before or after binding, because the handlers read the field only when clicked.
     */
    public final void setActionListener(ItemActionListener<MailAttachment> listener) {
        actionListener = listener;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.title);

        // The layout must hold a FavoriteIconView under this id, or the cast fails.
        iconView = (FavoriteIconView) findViewById(R.id.icon);

        contactDetailsLink = findViewById(R.id.contact_details_link);
        contactDetailsLink.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null) {
                    if (contact != null) {
                        // TRUE marks the details action for the listener.
                        actionListener.onItemAction(contact, Boolean.TRUE);
                    }
                }
            }
        });

        contactCustomizeLink = findViewById(R.id.contact_customize_link);
        contactCustomizeLink.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null) {
                    if (contact != null) {
                        // FALSE marks the customize action for the listener.
                        actionListener.onItemAction(contact, Boolean.FALSE);
                    }
                }
            }
        });
    }

}

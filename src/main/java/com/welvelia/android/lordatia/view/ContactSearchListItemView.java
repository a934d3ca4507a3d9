/*
 * A result row for a contact search. It shows the name, an icon and, for a single contact, the
 * preferred email address as an optional second line. bindContact reads the preferred field type
 * through the application's ContactManager and picks one of three address fields. Groups get a
 * group icon and no subtitle. The views are found in onFinishInflate, which must run before
 * binding.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.LordaTiaApplication;
import com.welvelia.android.lordatia.data.contacts.ContactManager;
import com.welvelia.android.lordatia.data.model.Contact;

public class ContactSearchListItemView extends LinearLayout {

    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView iconView;

    public ContactSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindContact(Contact contact) {
        String secondLine = null;

        titleView.setText(contact.getName());

        int icon;

        if (contact.isGroup()) {
            // Contact group
            icon = R.drawable.contacts_group_icon;
        } else {
            // Simple contact
            ContactManager contactMan = ((LordaTiaApplication)getContext().getApplicationContext()).getContactManager();
            int mailType = contactMan.getIntField(contact, "prefContact");
            // prefContact values 1, 2 and 3 select "pmel", "omel" and "wmel". Any other value
            // gives an empty string, which hides the subtitle.
            switch (mailType) {
                case 1:
                    secondLine = contactMan.getStringField(contact, "pmel");
                    break;

                case 2:
                    secondLine = contactMan.getStringField(contact, "omel");
                    break;

                case 3:
                    secondLine = contactMan.getStringField(contact, "wmel");
                    break;

                default:
                    secondLine = "";
                    break;
            }

            icon = R.drawable.lordatia_icn_favorite_default;
        }

        iconView.setImageResource(icon);

        // A null or empty second line, as for any group, hides the subtitle with GONE. The other
        // branch sets VISIBLE explicitly, so an earlier GONE does not persist.
        if (TextUtils.isEmpty(secondLine)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(secondLine);
            subtitleView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        iconView = (ImageView) findViewById(R.id.icon);
    }

}

/*
 * Shows one autocompletion suggestion as a row with a name, a detail value and an icon.
 * onFinishInflate caches the child views, and bind fills them in, so bind works only after
 * inflation.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.contacts.R;
import com.welvelia.android.contacts.data.model.ContactSingleContactDetails;

public class ContactsAutoCompletionView extends LinearLayout {

	
	private TextView nameView;
	private TextView detailView;
	private ImageView iconView;
	
	public static final String EMPTY = "";

	public ContactsAutoCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bind(ContactSingleContactDetails details, int iconRes) {
		
		nameView.setText(details.getValue());
		detailView.setText(details.getDetails().getValue());
		iconView.setImageResource(iconRes);

		// Stores the bound details as the view's tag, so whoever holds the row can get the chosen
		// suggestion back with getTag().
		this.setTag(details);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.autocompletion_name);
		detailView = (TextView) findViewById(R.id.autocompletion_detail);
		iconView = (ImageView) findViewById(R.id.autocompletion_icon);
	}
}

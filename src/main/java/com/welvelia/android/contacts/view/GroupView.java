/*
 * Draws one group in the contact list and connects its checkbox to a shared ContactsSelection.
 * onFinishInflate caches the child views. bindGroup then sets the name, icon, checkbox and member
 * text from the ContactsSettings flags and the selection's current state. When the checkbox is
 * toggled, the change is written back through setSelected. A recycled row can be bound to another
 * group, because every bind sets visibility for each optional child again.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.contacts.R;
import com.welvelia.android.contacts.data.model.Group;
import com.welvelia.android.contacts.util.ContactsSettings;
import com.welvelia.android.contacts.view.selection.ContactsSelection;

public class GroupView extends LinearLayout {

	public static final String EMPTY = "";
	
	/**
	 * The value -1 means no background has been chosen; onFinishInflate sets it to -1.
	 */
	private int backgroundRes;
	
	private View selectionRow;
	private TextView nameView;
	private ImageView iconView;
	private TextView membersView;
	private CheckBox selectionCheckBox;
	
	private Group group;
	
	public GroupView(Context context) {
		super(context);
	}

	public GroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
    
	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final int getBackgroundRes() {
		return this.backgroundRes;
	}
	
	/**
	 * With -1 the view keeps whatever background it already has, and only the stored value
	 * changes.
	 */
	public final void setBackgroundRes(final int pBackgroundRes) {
		this.backgroundRes = pBackgroundRes;
		
		if( this.backgroundRes != -1) {
			setBackgroundResource(this.backgroundRes);
		}
	}
	
	public final void bindGroup(Group pGroup, final ContactsSettings settings, final ContactsSelection pSelection) {
		final long tm = System.currentTimeMillis();
		
		group = pGroup;
		
		// The checkbox starts from the selection's current state, so a recycled row shows the
		// right check for its new group.
		final boolean highlighted = pSelection.isSelected(group);
		
		nameView.setText(group.getName());
		
		// Icon
		iconView.setVisibility( settings.displayGroupIcon ? View.VISIBLE : View.GONE);

		// Clickable lists pick a group by tapping the row itself, so the checkbox and member line
		// stay hidden.
		if (settings.contactsAreClickable) {
			selectionCheckBox.setVisibility(View.GONE);
			membersView.setVisibility(View.GONE);
		}
		else {
			if (settings.displayGroupHeader == ContactsSettings.GroupHeaderMode.CHECK) {
				// A tap anywhere on the selection row toggles the checkbox, which fires the change
				// listener below and so updates the selection.
				selectionRow
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							selectionCheckBox.toggle();
						}
					});
				selectionCheckBox.setChecked(highlighted);
				selectionCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if( pSelection != null) {
								// The group field is read when the event fires, so the listener
								// always acts on the group most recently bound to this view.
								pSelection.setSelected(group, isChecked);
							}
						}
				});
				selectionCheckBox.setVisibility(View.VISIBLE);
			}
			else {
				selectionCheckBox.setVisibility(View.GONE);
			}
			
			if (settings.displayGroupMembers) {
				String membersText = group.getMembersText();
				// TextUtils.isEmpty counts both null and "" as empty, and either one hides the
				// member line.
				if( !TextUtils.isEmpty( membersText) ) {
					membersView.setText( membersText);
					membersView.setVisibility(View.VISIBLE);
				}
				else {
					membersView.setVisibility(View.GONE);
				}
			}
			else {
				membersView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		selectionRow = findViewById( R.id.group_selection_row );
		nameView = (TextView) findViewById(R.id.group_name);
		iconView = (ImageView) findViewById(R.id.group_icon);
		membersView = (TextView) findViewById(R.id.group_members);
		selectionCheckBox = (CheckBox) findViewById(R.id.group_check);
		// Sets the background sentinel after inflation so that getBackgroundRes reports -1 until a
		// caller sets a background.
		backgroundRes = -1;
	}
	
	
}

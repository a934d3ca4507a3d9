/*
 * Draws one person in the contact list, with an optional checkbox or expand toggle, rows for each
 * phone and email, and a groups line. bindPerson chooses between "details mode" (a header
 * checkbox) and "list mode" (an expand toggle) from displayPersonHeader and the person's number of
 * contact details. Both modes rebuild the detail rows through addDetailRows and createDetailRow.
 * Header checkboxes, detail checkboxes and expand toggles report to the shared ContactsSelection.
 * Expansion changes go through updateExpandState, so the icon, the details and the groups row stay
 * in step without a full rebind.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.contacts.R;
import com.welvelia.android.contacts.data.model.ContactDetails;
import com.welvelia.android.contacts.data.model.Email;
import com.welvelia.android.contacts.data.model.Person;
import com.welvelia.android.contacts.data.model.Phone;
import com.welvelia.android.contacts.util.ContactsSettings;
import com.welvelia.android.contacts.view.selection.ContactsSelection;
import com.welvelia.android.theme.widget.SFRCheckBox;
import com.welvelia.android.theme.widget.SFRTextView;

public class PersonView extends LinearLayout {

	public static final String EMPTY = "";
	
	/**
	 * The value -1 means no background has been chosen; onFinishInflate sets it to -1.
	 */
	private int backgroundRes;
	private View checkRow;
	private TextView nameView;
	private ImageView iconView;
	private CheckBox selectionCheckBox;
	private ImageView expandIcon;
	private LinearLayout detailsContainer;
	private View groupsRow;
	private TextView groupsText;
	
	private Person person;
	
	public PersonView(Context context) {
		super(context);
	}
	
	public PersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public PersonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public final int getBackgroundRes() {
		return this.backgroundRes;
	}
	
	/**
	 * With -1 the view keeps its current background, and only the stored value changes.
	 */
	public final void setBackgroundRes(final int pBackgroundRes) {
		this.backgroundRes = pBackgroundRes;
		
		if( this.backgroundRes != -1) {
			setBackgroundResource(this.backgroundRes);
		}
	}
	
	
	/**
	 * Expanded and selected states come from pSelection, so a recycled row shows the state of the
	 * person it is now bound to.
	 */
	public final void bindPerson(Person pPerson, final ContactsSettings settings, final ContactsSelection pSelection ) {
		final long tm = System.currentTimeMillis();
		
		person = pPerson;
		
		final boolean expanded = pSelection.isExpanded(person);
		final boolean highlighted = pSelection.isSelected(person);
		
		final int nbDetails = person.getContactDetailsCount();
		nameView.setText(person.getName());
		
		// Icon
		iconView.setVisibility( settings.displayPersonIcon && nbDetails > 0 ? View.VISIBLE : View.GONE );

		if (settings.contactsAreClickable) {
			selectionCheckBox.setVisibility(View.GONE);
			expandIcon.setVisibility(View.GONE);
			groupsRow.setVisibility(View.GONE);
		}
		else {
			switch(settings.displayPersonHeader) {
			case CHECK:
				bindDetailsMode(settings, highlighted, nbDetails, pSelection);
				break;
			case EXPAND:
				bindListMode( settings, expanded, pSelection );
				break;
			// The mode is chosen per person: with 0 or 1 details there is nothing to expand, so
			// the header gets a checkbox; with, say, 2 phones and 1 email (3 details) it gets the
			// expand toggle instead.
			case CHECK_OR_EXPAND:
				if(nbDetails <= 1) {
					bindDetailsMode(settings, highlighted, nbDetails, pSelection);
				}
				else {
					bindListMode( settings, expanded, pSelection );
				}				
				break;
			case NONE:
			default:
				selectionCheckBox.setVisibility(View.GONE);
				expandIcon.setVisibility(View.GONE);
				break;
			}

			
			
			// ON_EXPAND shows groups when the person is expanded, or when there is exactly one
			// detail and the header is not EXPAND. In that case CHECK_OR_EXPAND has chosen details
			// mode, which has no toggle, so the groups are shown at once.
			if (!TextUtils.isEmpty(person.getGroupsText())) {
				if(settings.displayPersonGroups == ContactsSettings.PersonGroupsMode.ALWAYS) {
					groupsText.setText(person.getGroupsText());
					groupsRow.setVisibility(View.VISIBLE);	
				}
				else if(settings.displayPersonGroups == ContactsSettings.PersonGroupsMode.ON_EXPAND) {
					groupsText.setText(person.getGroupsText());
					if(expanded || (nbDetails == 1 && settings.displayPersonHeader != ContactsSettings.PersonHeaderMode.EXPAND)) {
						groupsRow.setVisibility(View.VISIBLE);	
					}
					else {
						groupsRow.setVisibility(View.GONE);	
					}
				}
				else {
					groupsRow.setVisibility(View.GONE);
				}
			}
			else {
				groupsRow.setVisibility(View.GONE);	
			}

			
		}
	}


	/**
	 * Gives the header a checkbox that selects the whole person, and a row tap toggles that
	 * checkbox. Detail rows get their own checkboxes only when there are two or more details. A
	 * single detail is shown without a checkbox, and only if displayPersonUniqueContactDetails is
	 * set. With zero details the container is hidden.
	 */
	private void bindDetailsMode(final ContactsSettings settings, boolean pHighlighted, int pNbDetails, final ContactsSelection pSelection ) {
		final long tm = System.currentTimeMillis();
		
		selectionCheckBox.setVisibility(View.VISIBLE);
		// The checked state is set before the new listener is attached, so this step does not
		// report the state through the listener being created for this bind.
		selectionCheckBox.setChecked(pHighlighted);
		selectionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if( pSelection != null) {
					pSelection.setSelected(person, isChecked);
				}
			}
		});
		expandIcon.setVisibility(View.GONE);
		
		checkRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				selectionCheckBox.toggle();
			}
		});
		
		if( settings.displayPersonContactDetails) {
			ContactDetailsListener detailListener = null;
			boolean detailVisibility = false;
			// A single detail gets no checkbox, so detailListener stays null; createDetailRow adds
			// a checkbox only when detailVisibility is true, so the null listener is never needed.
			if(pNbDetails > 1) {
				detailVisibility = true;
				detailListener = new ContactDetailsListener() {
					@Override
					public void onDetailChecked(ContactDetails details, boolean isChecked) {
						if( pSelection != null) {
							pSelection.setSelected(person, details, isChecked);
						}
					}
				};
			}
			addDetailRows(detailVisibility, pSelection, detailListener);
			// Because && binds before ||, this reads (exactly one detail and unique details
			// enabled) or more than one detail. For example, 1 detail with the flag off gives
			// GONE, and 3 details give VISIBLE whatever the flag.
			if(pNbDetails == 1 && settings.displayPersonUniqueContactDetails || pNbDetails > 1 ) {
				detailsContainer.setVisibility(View.VISIBLE);
			}
			else {
				detailsContainer.setVisibility(View.GONE);
			}
		}
		else {
			// The rows are cleared as well as hidden, so rows left from this view's earlier person
			// cannot stay in the container.
			detailsContainer.removeAllViews();
			detailsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the header checkbox with an expand toggle: a row tap flips the expanded state in
	 * pSelection and updates the view in place. Every detail row gets a checkbox, and the
	 * container is shown only while the person is expanded.
	 */
	private void bindListMode( final ContactsSettings settings, boolean expanded, final ContactsSelection pSelection ) {
		final long tm = System.currentTimeMillis();
		
		// The old listener is removed first, so the hidden checkbox no longer writes person-level
		// selection from an earlier details-mode bind.
		selectionCheckBox.setOnCheckedChangeListener(null);
		selectionCheckBox.setVisibility(View.GONE);
		
		expandIcon.setVisibility(View.VISIBLE);

		
		
		
		checkRow
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if( pSelection != null) {
						// toggleExpanded returns the new state, and updateExpandState uses it
						// straight away to refresh the icon, the details and the groups row
						// without rebinding.
						final boolean isExpanded = pSelection.toggleExpanded(PersonView.this.person);
						updateExpandState(isExpanded, settings.displayPersonGroups == ContactsSettings.PersonGroupsMode.ON_EXPAND );
					}
				}
		});
		
		if( settings.displayPersonContactDetails) {
			addDetailRows(true, pSelection, new ContactDetailsListener() {
				@Override
				public void onDetailChecked(ContactDetails details, boolean isChecked) {
					if( pSelection != null) {
						pSelection.setSelected(PersonView.this.person, details, isChecked);
					}
				}
			});
			if(expanded) {
				detailsContainer.setVisibility(View.VISIBLE);
			}
			else {
				detailsContainer.setVisibility(View.GONE);
			}
		}
		else {
			detailsContainer.removeAllViews();
			detailsContainer.setVisibility(View.GONE);
		}
		// This sets the expand icon for the current state and, under ON_EXPAND, sets the groups
		// row visibility to match.
		updateExpandState(expanded, settings.displayPersonGroups == ContactsSettings.PersonGroupsMode.ON_EXPAND);
		
	}

	/**
	 * Rebuilds the detail rows from scratch, so a rebind does not stack rows on those of an
	 * earlier person. Phones come first and emails follow, each in the person's own order. Each
	 * checkbox starts from pSelection.isSelected for that person and detail, so pSelection must be
	 * non-null here.
	 */
	private void addDetailRows(final boolean pDetailVisibility, final ContactsSelection pSelection, ContactDetailsListener pDetailListener) {
		final long tm = System.currentTimeMillis();
		
		detailsContainer.removeAllViews();
		if (person.hasPhones()) {
			for (Phone phone : person.getPhones()) {
				View rowView = createDetailRow(phone, pDetailVisibility, pSelection.isSelected(person, phone), pDetailListener);
				detailsContainer.addView(rowView);
			}
		}
		if (person.hasEmails()) {
			for (Email email : person.getEmails() ) {
				View rowView = createDetailRow(email, pDetailVisibility, pSelection.isSelected(person, email), pDetailListener);
				detailsContainer.addView(rowView);
			}
		}
	}

	/**
	 * The details container is touched only when the person has at least one detail, and the
	 * groups row only when showGroups is true and the groups text is non-empty; otherwise both
	 * keep the visibility set earlier in the bind.
	 */
	private void updateExpandState(boolean groupExpanded, boolean showGroups) {
		expandIcon.setImageResource( groupExpanded ? R.drawable.ic_expanded : R.drawable.ic_collapsed );
		
		if (person.getContactDetailsCount() > 0) {
			detailsContainer.setVisibility(groupExpanded ? View.VISIBLE : View.GONE);
		}
		if( showGroups ) {
			if (!TextUtils.isEmpty(person.getGroupsText())) {
				groupsRow.setVisibility(groupExpanded ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Builds one horizontal row in code: a type caption, then the value, which takes all remaining
	 * width, then an optional checkbox. A row tap toggles the checkbox, and its change listener
	 * calls pListener.onDetailChecked with this row's details.
	 */
	private View createDetailRow(final ContactDetails pDetails, final boolean detailVisibility, final boolean pDetailChecked,
			final ContactDetailsListener pListener) {
		final long tm = System.currentTimeMillis();
		
		LinearLayout detailRow = new LinearLayout(getContext());
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLp.gravity = Gravity.CENTER_VERTICAL;
		detailRow.setLayoutParams(rowLp);

		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.BOTTOM;
		// 10dp right margin, converted to pixels
		textLp.setMargins(0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 10), 0);
		
		// Width 0 with weight 1 makes the value take the space left after the caption and
		// checkbox, so a long value is cut off instead of pushing the checkbox out of the row.
		LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		infoLp.gravity = Gravity.BOTTOM;
		infoLp.weight = 1f;
		
		LinearLayout.LayoutParams detailCheckLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		detailCheckLp.gravity = Gravity.BOTTOM;
		
		SFRTextView typeCaptionTxt = new SFRTextView(getContext());
		typeCaptionTxt.setText(pDetails.getTypeLabel());
		// The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		typeCaptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.detail_type_text_size));
		detailRow.addView(typeCaptionTxt, textLp);
		
		SFRTextView detailTxt = new SFRTextView(getContext());
		detailTxt.setText(pDetails.getValue());
		detailTxt.setMaxLines(1);
		detailTxt.setSingleLine(true);
		detailTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		detailRow.addView(detailTxt, infoLp);
		
		if( detailVisibility ) {
			final CheckBox detailCheck = new SFRCheckBox( getContext());
			detailCheck.setBackgroundResource( R.drawable.detail_check_background);
			detailCheck.setButtonDrawable(R.drawable.detail_check_button);
			detailCheck.setChecked(pDetailChecked);
			detailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (pListener != null) {
						pListener.onDetailChecked( pDetails, isChecked);
					}
				}
			});
			detailRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					detailCheck.toggle();
				}
			});
			
			detailRow.addView(detailCheck, detailCheckLp);
		}

		return detailRow;
	}

	/**
	 * Called by the checkbox on each detail row when it changes, carrying the phone or email on
	 * that row and its new checked state.
	 */
	public static interface ContactDetailsListener {
		public void onDetailChecked( ContactDetails details, boolean isChecked);
	}
	
	/**
	 * All child lookups happen here, so bindPerson can only be called after inflation. The details
	 * container and groups row start hidden until a bind decides to show them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkRow = findViewById( R.id.person_check_row );
		nameView = (TextView) findViewById(R.id.person_name);
		iconView = (ImageView) findViewById(R.id.person_icon);
		
		selectionCheckBox = (CheckBox) findViewById(R.id.person_check);
		expandIcon = (ImageView) findViewById(R.id.person_expand_icon);

		detailsContainer = (LinearLayout) findViewById(R.id.person_details);
		detailsContainer.setVisibility(View.GONE);
		groupsRow = findViewById(R.id.person_groups_row);
		groupsText = (TextView) findViewById(R.id.person_groups_text);
		groupsRow.setVisibility(View.GONE);
		
		backgroundRes = -1;
	}
}

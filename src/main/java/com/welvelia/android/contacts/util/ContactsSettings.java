/*
 * Holds the options that control how the contact list views show and select persons and groups,
 * and carries them between Android components as a Parcelable. The public constructor and the two
 * factory methods produce preset combinations, and each builds the object through one private
 * all-field constructor. PersonView and GroupView read the public fields each time they bind a
 * row, so a change to a field shows up at the next bind. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel is read back strictly in sequence.
 */
package com.welvelia.android.contacts.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelia.android.contacts.R;
import com.welvelia.android.contacts.data.filter.ContactFilter;
import com.welvelia.android.contacts.data.filter.ContactFilter.ListFilter;
import com.welvelia.android.contacts.data.filter.ContactFilter.TypeFilter;

public class ContactsSettings implements Parcelable, Cloneable {
	
	/**
	 * Each color constant carries the drawable resource used for the list; getDefaultColor returns
	 * a separate drawable that belongs to none of the constants.
	 */
	public enum DisplayListColor {
		BLUE_PRIMARY (R.drawable.list_blue_primary)
		, GREEN_PRIMARY (R.drawable.list_green_primary)
		, PURPLE_PRIMARY (R.drawable.list_purple_primary)
		, YELLOW_PRIMARY (R.drawable.list_yellow_primary)
		;
		private int resourceId;

		private DisplayListColor( int pResourceId) {
			this.resourceId = -1;
			this.resourceId = pResourceId;
		}

		public static int getDefaultColor() {
			return R.drawable.list_default_color;
		}
		
		public final int getResourceId() {
			return this.resourceId;
		}
	}

	/** Mode to view/select items in list of persons with multiple contact details
	 * 
	 */
	public enum PersonHeaderMode {
		/**
		 * PersonView reads this as follows: CHECK gives the header a checkbox, EXPAND gives it an
		 * expand toggle, CHECK_OR_EXPAND picks per person (a checkbox for at most one contact
		 * detail, the toggle for two or more), and NONE hides both.
		 */
		CHECK
		, EXPAND
		, CHECK_OR_EXPAND
		, NONE
	}
	/**
	 * ALWAYS shows the groups row whenever the person has groups text, ON_EXPAND ties it to the
	 * expanded state, and NEVER hides it.
	 */
	public enum PersonGroupsMode {
		ALWAYS
		, ON_EXPAND
		, NEVER
	}
	/**
	 * With CHECK, GroupView shows a checkbox and makes the whole row toggle it; with NONE the
	 * checkbox is hidden.
	 */
	public enum GroupHeaderMode {
		CHECK
		, NONE
	}

	public enum OutputMode {
		PERSONS
		, GROUPS
		, PERSONS_AND_GROUPS
		, PERSONS_AND_PERSONS_FROM_GROUPS
		, NONE
	}
	
	/**
	 * Shared by reference: copy() and clone() hand the same ContactFilter instance to the new
	 * object.
	 */
	public ContactFilter filter;
	public boolean contactsAreClickable;
	public boolean multiSelectionEnabled;
	public boolean searchEnabled;
	public DisplayListColor displayListColor;
	public PersonHeaderMode displayPersonHeader;
	public boolean displayPersonIcon;
	public boolean displayPersonContactDetails;
	public boolean displayPersonUniqueContactDetails;
	public PersonGroupsMode displayPersonGroups;
	public GroupHeaderMode displayGroupHeader;
	public boolean displayGroupIcon;
	public boolean displayGroupMembers;
	public OutputMode output;
	
	/**
	 * These defaults match createMultiSelect except for three fields: a fixed persons-with-phone
	 * filter, multi-selection disabled, and PERSONS output instead of NONE.
	 */
	public ContactsSettings() {
		this(
			new ContactFilter(TypeFilter.PERSONS, ListFilter.WITH_PHONE)
			, false, false, true
			, DisplayListColor.BLUE_PRIMARY
			, PersonHeaderMode.CHECK_OR_EXPAND, false, true, true
			, PersonGroupsMode.ON_EXPAND
			, GroupHeaderMode.CHECK, true, true
			, OutputMode.PERSONS
		);
	}
	
	/**
	 * Arguments are positional and follow the field declaration order, so a new field means
	 * updating this signature, copy(), and every preset call.
	 */
	private ContactsSettings(
		ContactFilter pFilter, boolean pContactsAreClickable, boolean pMultiSelectionEnabled, boolean pSearchEnabled
		, DisplayListColor pDisplayListColor
		, PersonHeaderMode pDisplayPersonHeader
		, boolean pDisplayPersonIcon, boolean pDisplayPersonContactDetails, boolean pDisplayPersonUniqueContactDetails
		, PersonGroupsMode pDisplayPersonGroups
		, GroupHeaderMode pDisplayGroupHeader
		, boolean pDisplayGroupIcon, boolean pDisplayGroupMembers
		, OutputMode pOutput
	) {
		super();
		this.filter = pFilter;
		this.contactsAreClickable = pContactsAreClickable;
		this.multiSelectionEnabled = pMultiSelectionEnabled;
		this.searchEnabled = pSearchEnabled;
		
		this.displayListColor = pDisplayListColor;
		
		this.displayPersonHeader = pDisplayPersonHeader;
		this.displayPersonIcon = pDisplayPersonIcon;
		this.displayPersonContactDetails = pDisplayPersonContactDetails;
		this.displayPersonUniqueContactDetails = pDisplayPersonUniqueContactDetails;
		this.displayPersonGroups = pDisplayPersonGroups;
		
		this.displayGroupHeader = pDisplayGroupHeader;
		this.displayGroupIcon = pDisplayGroupIcon;
		this.displayGroupMembers = pDisplayGroupMembers; 
		
		this.output = pOutput;
	}
	
	/**
	 * Sets contactsAreClickable to true, and with that both views hide their checkboxes, expand
	 * icon, groups row and member text. A row then shows only its name and, for persons with
	 * details, the icon.
	 */
	public static ContactsSettings createSingleSelect(ContactFilter pFilter) {
		return new ContactsSettings(
			pFilter, true, false, true
			, DisplayListColor.BLUE_PRIMARY
			, PersonHeaderMode.NONE, true, false, false
			, PersonGroupsMode.NEVER
			, GroupHeaderMode.NONE, true, false
			, OutputMode.NONE
		);
	}
	
	public static ContactsSettings createMultiSelect(ContactFilter pFilter) {
		return new ContactsSettings(
			pFilter, false, true, true
			, DisplayListColor.BLUE_PRIMARY
			, PersonHeaderMode.CHECK_OR_EXPAND, false, true, true
			, PersonGroupsMode.ON_EXPAND
			, GroupHeaderMode.CHECK, true, true
			, OutputMode.NONE);
	}
	
	/**
	 * Reads values in exactly the order writeToParcel wrote them. Enums are rebuilt from their
	 * names with valueOf, which throws IllegalArgumentException for a name that is not a constant.
	 * An int becomes true only when it equals 1.
	 */
	private ContactsSettings(Parcel in) {
		this.filter = new ContactFilter(TypeFilter.valueOf(in.readString()), ListFilter.valueOf(in.readString()));
		
		this.contactsAreClickable = in.readInt() == 1;
		this.multiSelectionEnabled = in.readInt() == 1;
		this.searchEnabled = in.readInt() == 1;
		
		this.displayListColor = DisplayListColor.valueOf(in.readString());
		
		this.displayPersonHeader = PersonHeaderMode.valueOf(in.readString());
		this.displayPersonIcon = in.readInt() == 1;
		this.displayPersonContactDetails = in.readInt() == 1;
		this.displayPersonUniqueContactDetails = in.readInt() == 1;
		this.displayPersonGroups = PersonGroupsMode.valueOf(in.readString());
		
		this.displayGroupHeader = GroupHeaderMode.valueOf(in.readString());
		this.displayGroupIcon = in.readInt() == 1;
		this.displayGroupMembers = in.readInt() == 1;
		
		this.output = OutputMode.valueOf(in.readString());
	}

	
	/**
	 * Makes a shallow copy: enums and booleans are values, but filter still points to this
	 * object's ContactFilter, so changing that filter affects both copies.
	 */
	public final ContactsSettings copy() {
		return new ContactsSettings(
			this.filter
			, this.contactsAreClickable, this.multiSelectionEnabled, this.searchEnabled
			
			, this.displayListColor
			
			, this.displayPersonHeader
			, this.displayPersonIcon
			, this.displayPersonContactDetails
			, this.displayPersonUniqueContactDetails
			, this.displayPersonGroups
			
			, this.displayGroupHeader
			, this.displayGroupIcon
			, this.displayGroupMembers
			
			, this.output
		);
	}
	
	/**
	 * Returns copy() and never calls Object.clone, so the CloneNotSupportedException in the
	 * signature is never thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "ContactsSettings ["
			+ "filter=" + filter
			+ ", contactsAreClickable=" + contactsAreClickable
			+ ", multiSelectionEnabled=" + multiSelectionEnabled
			+ ", searchEnabled=" + searchEnabled
			
			+ ", displayListColor=" + displayListColor
			
			+ ", displayPersonHeader=" + displayPersonHeader
			+ ", displayPersonIcon=" + displayPersonIcon
			+ ", displayPersonContactDetails=" + displayPersonContactDetails
			+ ", displayPersonUniqueContactDetails=" + displayPersonUniqueContactDetails
			+ ", displayPersonGroups=" + displayPersonGroups
			
			+ ", displayGroupHeader=" + displayGroupHeader
			+ ", displayGroupIcon=" + displayGroupIcon
			+ ", displayGroupMembers=" + displayGroupMembers
			
			+ ", output=" + output
			+ "]";
	}

	/**
	 * Writes the filter as the names of its two enums, and the Parcel constructor builds a new
	 * ContactFilter from only those two. Booleans are written as 1 or 0. A null filter or enum
	 * field throws NullPointerException at its name() call.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.filter.typeFilter.name());
		dest.writeString(this.filter.listFilter.name());
		
		dest.writeInt(this.contactsAreClickable ? 1 : 0);
		dest.writeInt(this.multiSelectionEnabled ? 1 : 0);
		dest.writeInt(this.searchEnabled ? 1 : 0);

		dest.writeString(this.displayListColor.name());
		
		dest.writeString(this.displayPersonHeader.name());
		dest.writeInt(this.displayPersonIcon ? 1 : 0);
		dest.writeInt(this.displayPersonContactDetails ? 1 : 0);
		dest.writeInt(this.displayPersonUniqueContactDetails ? 1 : 0);
		dest.writeString(this.displayPersonGroups.name());
		
		dest.writeString(this.displayGroupHeader.name());
		dest.writeInt(this.displayGroupIcon ? 1 : 0);
		dest.writeInt(this.displayGroupMembers ? 1 : 0);
		
		dest.writeString(this.output.name());
	}

	/**
	 * Android finds this field by name to unparcel the class; newArray returns an array of nulls
	 * that the framework fills.
	 */
	public static final Parcelable.Creator<ContactsSettings> CREATOR = new Parcelable.Creator<ContactsSettings>() {
		@Override
		public ContactsSettings createFromParcel(Parcel in) {
			return new ContactsSettings(in);
		}
		@Override
		public ContactsSettings[] newArray(int size) {
			return new ContactsSettings[size];
		}
	};
}

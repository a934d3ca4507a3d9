/*
 * A non-group contact holding at most one detail, either a phone or an email. hasEmails and
 * hasPhones depend only on that detail's type. Its parcel layout extends the base contact fields
 * with three strings: the detail type name, the label and the value. All three are null when there
 * is no detail.
 */
package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactSingleContactDetails extends Contact  {

	public ContactSingleContactDetails(Long _id, String _name, ContactType _type, ContactDetails _details) {
		super(_id, _name, _type);
		this.details = _details;
	}

	@Override
	public final boolean isGroup() {
		return false;
	}
	
	@Override
	public final boolean hasEmails() {
		// A null detail gives false here and in hasPhones.
		return this.details != null && this.details.getType() == ContactDetails.DetailType.EMAIL;
	}
	
	@Override
	public final boolean hasPhones() {
		return this.details != null && this.details.getType() == ContactDetails.DetailType.PHONE;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<ContactSingleContactDetails> CREATOR = new Parcelable.Creator() {

		@Override
		public ContactSingleContactDetails createFromParcel(Parcel _source) {
			// The read order must match the write order: id, name and type name from the base
			// class, then the three detail strings.
			final Long id = (Long) _source.readValue(Long.class.getClassLoader());
			final String name = _source.readString();
			final ContactType type = ContactType.valueOf(_source.readString());
			final String detailTypeName = _source.readString();
			// A null type name, as written for a contact without details, leaves detailType null,
			// so details stays null below.
			final ContactDetails.DetailType detailType = detailTypeName != null ? ContactDetails.DetailType.valueOf(detailTypeName) : null;
			final String label = _source.readString();
			final String value = _source.readString();
			ContactDetails details = null;
			if (detailType == ContactDetails.DetailType.EMAIL) {
				details = new Email(label, value);
			} else if (detailType == ContactDetails.DetailType.PHONE) {
				details = new Phone(label, value);
			}
			return new ContactSingleContactDetails(id, name, type, details);
		}

		@Override
		public ContactSingleContactDetails[] newArray(int _size) {
			return new ContactSingleContactDetails[_size];
		}
	};
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Null is written in all three slots when there is no detail, and the Creator turns that
		// back into a null detail.
		dest.writeString(this.details != null ? this.details.getType().name() : null);
		dest.writeString(this.details != null ? this.details.getLabel() : null);
		dest.writeString(this.details != null ? this.details.getValue() : null);
	}
	
	/**
	 * @return the details
	 */
	public final ContactDetails getDetails() {
		return this.details;
	}

	protected ContactDetails details;

}

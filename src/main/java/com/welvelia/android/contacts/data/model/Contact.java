package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model object for a contact.
 *
 */
public abstract class Contact implements Parcelable, ContactInfo {
	
	/**
	 * The id, name and type are stored as given. equals allows a null id or name.
	 */
	public Contact(final Long _id, final String _name, final ContactType _type) {
		super();
		this.id = _id;
		this.name = _name;
		this.type = _type;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Contact other = (Contact) obj;
		if (this.isGroup() != other.isGroup()) {
			return false;
		}
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeString(this.name);
		dest.writeString(this.type.name());
	}

	/**
	 * @return the id of this contact
	 */
	@Override
	public final Long getId() {
		return id;
	}

	/**
	 * @return the name of this contact
	 */
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * Return the type of the contact
	 */
	public final ContactType getType() {
		return type;
	}

	/** Identifier of the contact */
	protected Long id;
	/** Name of the contact */
	protected String name;
	/** Type of the contact */
	protected ContactType type;

}

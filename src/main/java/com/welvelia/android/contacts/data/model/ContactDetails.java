/*
 * A labelled value, a phone number or an email address, whose kind comes from the subclass through
 * getType. Equality and hash both use type, label and value, so equal details hash alike. Only
 * label and value go into a parcel; the type is implied by the subclass whose Creator reads them
 * back.
 */
package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ContactDetails implements Parcelable {

	public enum DetailType {
		PHONE, EMAIL
	}
	
	public ContactDetails(String _label, String _value) {
		this.label = _label;
		this.value = _value;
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
		ContactDetails other = (ContactDetails) obj;
		// The class check above already makes the types of Phone and Email match; the type
		// comparison still rejects unequal ones.
		if (this.getType() == null) {
			if (other.getType() != null) {
				return false;
			}
		} else if (this.getType() != other.getType()) {
			return false;
		}
		if (this.label == null) {
			if (other.label != null) {
				return false;
			}
		} else if (!this.label.equals(other.label)) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines type, label and value with a factor of 31, and a null field counts as 0,
		// mirroring equals.
		result = prime * result + ((this.getType() == null) ? 0 : this.getType().hashCode());
		result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
		result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Creators of Phone and Email read label then value, so this order must stay.
		dest.writeString(this.label);
		dest.writeString(this.value);
	}
	
	/**
	 * Get type of these contact details
	 */
	public abstract DetailType getType();

	/**
	 * @return the label of the contact details
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @return the value of the contact details
	 */
	public final String getValue() {
		return value;
	}

	/** Label for these contact details */
	protected String label;
	/** Value for these contact details, ie. a phone number or an email address, ... */
	protected String value;

}

/*
 * The email kind of contact detail; its Creator rebuilds it from label and value in the order the
 * base class writes them.
 */
package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Email extends ContactDetails {

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Email> CREATOR = new Parcelable.Creator() {

		@Override
		public Email createFromParcel(Parcel _source) {
			// Order must match ContactDetails.writeToParcel: label first, then value.
			final String label = _source.readString();
			final String value = _source.readString();
			return new Email(label, value);
		}

		@Override
		public Email[] newArray(int _size) {
			return new Email[_size];
		}
	};

	public Email(String _label, String _value) {
		super(_label, _value);
	}

	@Override
	public final DetailType getType() {
		return DetailType.EMAIL;
	}
	
	@Override
	public String toString() {
		return "";
	}
	
}

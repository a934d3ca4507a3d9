/*
 * The phone kind of contact detail; its Creator rebuilds it from label and value in the order the
 * base class writes them.
 */
package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Phone extends ContactDetails {
	
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator() {

		@Override
		public Phone createFromParcel(Parcel _source) {
			// Order must match ContactDetails.writeToParcel: label first, then value.
			final String label = _source.readString();
			final String value = _source.readString();
			return new Phone(label, value);
		}

		@Override
		public Phone[] newArray(int _size) {
			return new Phone[_size];
		}
	};

	public Phone(String _label, String _value) {
		super(_label, _value);
	}

	@Override
	public final DetailType getType() {
		return DetailType.PHONE;
	}
	
	@Override
	public String toString() {
		return "";
	}

}

/*
 * A single contact with a free-text label and separate lists of phones and emails. The add methods
 * skip entries equal to an existing one, using ContactDetails equality on type, label and value.
 * The generic addDetail and removeDetail methods route a detail to the right list by its type. A
 * parcel holds the base contact fields, then the label, the phones and the emails, read back in
 * the same order.
 */
package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Model object for a contact.
 *
 */
public class Person extends Contact {
	
	/**
	 * Copies only id, name and label; type becomes GPHONE and both lists start empty, so the copy
	 * has no details.
	 */
	public Person(final Person _contact) {
		this(_contact.id, _contact.name, _contact.label);
	}
	
	public Person(final Long _id, final String _name) {
		this(_id, _name, ContactType.GPHONE, null, new LinkedList<Phone>(), new LinkedList<Email>());
	}

	public Person(final Long _id, final String _name, final ContactType _type) {
		this(_id, _name, _type, null, new LinkedList<Phone>(), new LinkedList<Email>());
	}
	
	public Person(final Long _id, final String _name, final ContactType _type, final String _label, final List<Phone> _phones, final List<Email> _emails) {
		super(_id, _name, _type);
		this.label = _label;
		this.phones = _phones;
		this.emails = _emails;
	}
	
	private Person(final Long _id, final String _name, final String _label) {
		this(_id, _name, ContactType.GPHONE, _label, new LinkedList<Phone>(), new LinkedList<Email>());
	}
	
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator() {

		@Override
		public Person createFromParcel(Parcel _source) {
			// Read order mirrors writeToParcel: id, name and type name from the base, then label,
			// phones, then emails.
			final Long id = (Long) _source.readValue(Long.class.getClassLoader());
			final String name = _source.readString();
			final ContactType type = ContactType.valueOf(_source.readString());
			final String label = _source.readString();
			final List<Phone> phones = new LinkedList<>();
			_source.readTypedList(phones, Phone.CREATOR);
			final List<Email> emails = new LinkedList<>();
			_source.readTypedList(emails, Email.CREATOR);
			return new Person(id, name, type, label, phones, emails);
		}

		@Override
		public Person[] newArray(int _size) {
			return new Person[_size];
		}
	};
	
	@Override
	public String toString() {
		return "";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.label);
		dest.writeTypedList(this.phones);
		dest.writeTypedList(this.emails);
	}
	
	public final void addEmail(final Email _email) {
		// contains uses ContactDetails.equals, so an email with the same label and value as an
		// existing one is not added twice.
		if (!this.emails.contains(_email)) {
			this.emails.add(_email);
		}
	}
	
	public final void addPhone(final Phone _phone) {
		if (!this.phones.contains(_phone)) {
			this.phones.add(_phone);
		}
	}
	
	public final void appendLabel(final String _label) {
		// Joins labels with commas: a null label plus "Work" gives "Work", and then adding "Home"
		// gives "Work, Home".
		if (!TextUtils.isEmpty(this.label)) {
			this.label += ", ";
		} else {
			this.label = "";
		}
		this.label += _label;
	}

	public final void setEmails(List<Email> _emails) {
		this.emails = _emails;
	}


	@Override
	public final boolean isGroup() {
		return false;
	}

	@Override
	public final boolean hasEmails() {
		return this.emails != null && !this.emails.isEmpty();
	}

	@Override
	public final boolean hasPhones() {
		return this.phones != null && !this.phones.isEmpty();
	}
	
	public final boolean hasDetails() {
		return !this.phones.isEmpty() || !this.emails.isEmpty(); 
	}

	public final String getLabel() {
		return this.label;
	}
	
	public final boolean hasDetail(ContactDetails details) {
		// Matches by equality, not identity; a Phone never equals an Email because the classes
		// differ.
		return (this.phones.contains(details) || this.emails.contains(details)); 
	}

	public final List<Phone> getPhones() {
		return this.phones;
	}

	public final List<Email> getEmails() {
		return this.emails;
	}
	
	public final List<String> getEmailAddresses() {
		final List<String> addresses = new LinkedList<>();
		for (Email email : this.emails) {
			addresses.add(email.getValue());
		}
		return addresses;
	}

	/**
	 * A null list counts as zero entries.
	 */
	public final int getDetailCount() {
		int count = 0;
		if (this.phones != null) {
			count += this.phones.size();
		}
		if (this.emails != null) {
			count += this.emails.size();
		}
		return count;
	}
	
	public final void addDetail(ContactDetails details) {
		// The cast matches the list chosen by the detail's type, so each detail lands in the list
		// of its kind.
		if (details.getType() == ContactDetails.DetailType.PHONE) {
			this.addPhone((Phone) details);
		} else if (details.getType() == ContactDetails.DetailType.EMAIL) {
			this.addEmail((Email) details);
		}
	}
	
	public final void removeDetail(ContactDetails details) {
		if (details.getType() == ContactDetails.DetailType.PHONE) {
			Phone phone = (Phone) details;
			// List.remove(Object) removes only the first entry equal to the given detail.
			this.phones.remove(phone);
		} else if (details.getType() == ContactDetails.DetailType.EMAIL) {
			Email email = (Email) details;
			this.emails.remove(email);
		}
	}

	private String label;
	private List<Phone> phones;
	private List<Email> emails;

}

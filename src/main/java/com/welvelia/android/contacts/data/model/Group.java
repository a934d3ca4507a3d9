package com.welvelia.android.contacts.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Model object for a contact group.
 *
 */
public class Group extends Contact {
	
	/**
	 * The shorter constructors default to GPHONE and an empty mutable member list.
	 */
	public Group(final Long _id, final String _name, final boolean _expanded) {
		this(_id, _name, ContactType.GPHONE, new LinkedList<Person>(), _expanded);
	}
	
	public Group(final Long _id, final String _name) {
		this(_id, _name, ContactType.GPHONE, new LinkedList<Person>(), false);
	}
	
	public Group(final Long _id, final String _name, final ContactType _type, final List<Person> _members, final boolean _expanded) {
		super(_id, _name, _type);
		this.persons = _members;
		this.expanded = _expanded;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator() {

		@Override
		public Group createFromParcel(Parcel _source) {
			// Reads in writeToParcel order: Contact fields, the member list, then the expanded
			// flag.
			final Long id = (Long) _source.readValue(Long.class.getClassLoader());
			final String name = _source.readString();
			final ContactType type = ContactType.valueOf(_source.readString());
			final List<Person> members = new LinkedList<Person>();
			_source.readTypedList(members, Person.CREATOR);
			// The flag is stored as an int. Only 1 reads as true.
			final boolean expanded = (_source.readInt() == 1) ? true : false;
			return new Group(id, name, type, members, expanded);
		}

		@Override
		public Group[] newArray(int _size) {
			return new Group[_size];
		}
	};
	
	@Override
	public String toString() {
		return "";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Members are written as a typed list and read back with Person.CREATOR.
		dest.writeTypedList(this.persons);
		dest.writeInt(this.expanded ? 1 : 0);
	}
	
	/**
	 * The list is stored as passed, so later changes by the caller show through.
	 */
	public final void setPersons(final List<Person> _members) {
		this.persons = _members;
	}

	@Override
	public final boolean isGroup() {
		return true;
	}

	/**
	 * Indicates if the group has emails (implies one at least of his members has one email)
	 */
	@Override
	public final boolean hasEmails() {
		boolean result = false;
		// An empty group reports false.
		for (final Person person : this.persons) {
			if (person.hasEmails()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Indicates if the group has phones (implies one at least of his members has phone)
	 */
	@Override
	public final boolean hasPhones() {
		boolean result = false;
		for (final Person person : this.persons) {
			if (person.hasPhones()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @return the members
	 */
	public final List<Person> getPersons() {
		return this.persons;
	}

	/**
	 * Returns a String containing all the members of the group separated with a comma
	 */
	public final String getNames() {
		// A null member list gives "". Members "Ann" and "Bob" give "Ann, Bob".
		String names = "";
		if (this.persons == null) {
			names = "";
		} else {
			for (final Person member : this.persons) {
				// The separator is added only once some text has already been collected.
				if (!TextUtils.isEmpty(names)) {
					names += ", ";
				}
				names += member.getName();
			}
		}
		return names;
	}
	
	public final boolean isExpanded() {
		return this.expanded;
	}

	/** Members of the group */
	private List<Person> persons;
	private boolean expanded;

}

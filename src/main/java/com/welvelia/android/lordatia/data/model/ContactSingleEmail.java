/*
 * Represents a contact that holds exactly one email detail and can be parcelled and sorted.
 * Instances come from the constructor, from fromContactDetails, or from the parcel creator.
 * fromContactDetails accepts any single-detail contact whose detail is of type EMAIL. The parcel
 * creator reads the fields back in the order writeToParcel writes them: id, name, type name,
 * label, address. compareTo orders contacts by name, then address, then id, and at each stage a
 * null value sorts before a non-null one.
 */
package com.welvelia.android.lordatia.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welvelia.android.contacts.data.model.ContactDetails;
import com.welvelia.android.contacts.data.model.ContactInfo;
import com.welvelia.android.contacts.data.model.ContactSingleContactDetails;
import com.welvelia.android.contacts.data.model.Email;

import java.text.Collator;

/**
 * Implémentation des contact contenant un seul l'email.
 */
public class ContactSingleEmail extends ContactSingleContactDetails implements Comparable {

    /** Creator associé à la classe. */
    public static final Parcelable.Creator<ContactSingleEmail> CREATOR = new Parcelable.Creator() {

        /**
         * @see Parcelable.Creator#createFromParcel(Parcel)
         */
        public final ContactSingleEmail createFromParcel(Parcel in) {
            // The id goes through readValue, matching writeValue on the writing side, so a null id
            // survives the round trip.
            Long id = (Long) in.readValue(Long.class.getClassLoader());
            String name = in.readString();
            // The type travels as its enum constant name, so valueOf maps the string written by
            // type.name() back to the same constant.
            ContactInfo.InfoType infoType = ContactInfo.InfoType.valueOf(in.readString());
            String label = in.readString();
            String email = in.readString();
            // The email detail is rebuilt from its label and address only.
            Email details = new Email(label, email);
            return new ContactSingleEmail(id, name, infoType, details);
        }

        /**
         * @see Parcelable.Creator#newArray(int)
         */
        public final ContactSingleEmail[] newArray(int size) {
            return new ContactSingleEmail[size];
        }
    };

    /**
     * Constructeur.
     *
     * @param pId   Identifiant du tableau contact.
     * @param pName Nom du contact.
     * @param pType Type de contact.
     * @param pDetails Détails du contact.
     */
    public ContactSingleEmail(final Long pId, final String pName, final ContactInfo.InfoType pType,
                              final Email pDetails) {
        super(pId, pName, pType, pDetails);
    }

    /**
     * Cast un contact multi-emails en contact mono-email.
     *
     * @param pSingleEmail Objet à caster.
     * @param pType Type de donnée.
     * @return Le contact caster si sa nature le permet, null sinon.
     */
    public static ContactSingleEmail fromContactDetails(final ContactSingleContactDetails pSingleEmail,
                                                        final ContactInfo.InfoType pType) {
        ContactSingleEmail convert = null;
        // Only an EMAIL detail is converted; any other detail type leaves convert at null.
        if (pSingleEmail.getDetails().getType() == ContactDetails.DetailType.EMAIL) {
            // The id and name are kept from the source, but the type comes from pType, so the
            // caller chooses the new contact's type.
            convert = new ContactSingleEmail(pSingleEmail.getId(), pSingleEmail.getName(), pType,
                    (Email) pSingleEmail.getDetails());
        }

        return convert;
    }

    /**
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(final Object pRight) {
        // A null argument leaves this at 1, so null sorts after every contact. An argument of
        // another class throws ClassCastException at the cast below.
        int compareResult = 1;
        ContactSingleEmail contactSingleEmail = (ContactSingleEmail) pRight;

        if (contactSingleEmail != null) {
            // 1. Comparer les noms
            if (this.name == null && contactSingleEmail.name == null) {
                compareResult = 0;
            } else if (this.name == null) {
                compareResult = -1;
            } else if (contactSingleEmail.name == null) {
                compareResult = 1;
            } else {
                // Collator uses the default locale, so names follow that locale's ordering rather
                // than raw character codes.
                Collator comparator = Collator.getInstance();
                compareResult = comparator.compare(this.name, contactSingleEmail.name);
                if (compareResult == 0) {
                    // Comparer les adresses
                    String leftEmail = this.details.getValue();
                    String rightEmail = contactSingleEmail.details.getValue();

                    if (leftEmail == null && rightEmail == null) {
                        compareResult = 0;
                    } else if (leftEmail == null) {
                        compareResult = -1;
                    } else if (rightEmail == null) {
                        compareResult = 1;
                    } else {
                        compareResult = leftEmail.toLowerCase().compareTo(rightEmail.toLowerCase());
                        if (compareResult == 0) {

                            // Comparer les id
                            if (this.id == null && contactSingleEmail.id == null) {
                                compareResult = 0;
                            } else if (this.id == null) {
                                compareResult = -1;
                            } else if (contactSingleEmail.id == null) {
                                compareResult = 1;
                            } else {
                                // The id is the final tie-breaker, so two contacts with the same
                                // name and address still get a definite order.
                                compareResult = this.id.compareTo(contactSingleEmail.id);
                            }

                        }
                    }

                }
            }
        }

        return compareResult;
    }

    /**
     * Getter de l'adresse email associée au contact.
     *
     * @return L'adresse email associée au contact, sinon null.
     */
    public final String getEmailAddress() {
        return this.details.getValue();
    }

    /**
     * @see ContactSingleContactDetails#toString()
     */
    @Override
    public String toString() {
        // With name "Ann" and address "a@b" the output is "Ann< a@b >". Without a name it is "<
        // a@b >". Without details it is just the name, or the empty string if there is no name
        // either.
        String output = "";
        if (this.details != null) {
            if (!TextUtils.isEmpty(name)) {
                output = name + "< " + details.getValue() + " >";
            } else {
                output = "< " + details.getValue() + " >";
            }
        } else if (!TextUtils.isEmpty(name)) {
            output = name;
        }

        return output;
    }

    /**
     * @see ContactSingleContactDetails#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(final Parcel pOut, final int pFlags) {
        // The write order here must stay in step with createFromParcel. writeValue is used for the
        // id so that it may be null.
        pOut.writeValue(id);
        pOut.writeString(name);
        pOut.writeString(type.name());
        pOut.writeString(details.getLabel());
        pOut.writeString(details.getValue());
    }
}

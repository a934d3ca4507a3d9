/*
 * Immutable, parcelable description of one user identity: a category, a numeric type, a user id, a
 * network-authentication flag and an optional UserProfile. The public Builder only produces
 * application identities with no profile and the flag false, while the library-restricted
 * constructor sets every field. The Parcel constructor and CREATOR read fields back in the order
 * writeToParcel writes them. Equality and hash codes use category, type, user id and the flag, and
 * leave the profile out.
 */
package com.dalrera.android.services.common.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public class Identity implements Parcelable {

    static public final int CATEGORY_NETWORK = 0;
    static public final int CATEGORY_APPLICATION = 1;

    static public final int TYPE_NETWORK_MSISDN = 0;
    static public final int TYPE_NETWORK_NDI = 1;
    static public final int TYPE_APP_SFR = 2;
    static public final int TYPE_APP_NC = 3;
    static public final int TYPE_APP_OMT = 4;
    static public final int TYPE_APP_PT = 5;
    static public final int TYPE_APP_LOGIN = 6;
    static public final int TYPE_APP_MAILBOX_SFR = 7;
    static public final int TYPE_APP_NEXT = 8;
    static public final int TYPE_APP_CRM_ID = 9;
    static public final int TYPE_APP_IDUR = 10;

    static public Builder builder() {
        return new Builder();
    }

    /**
     * category of profile.
     *
     * @see Identity#CATEGORY_NETWORK
     * @see Identity#CATEGORY_APPLICATION
     */
    public final int category;

    /**
     * type of profile.
     *
     * @see Identity#TYPE_NETWORK_MSISDN
     * @see Identity#TYPE_NETWORK_NDI
     * @see Identity#TYPE_APP_SFR
     * @see Identity#TYPE_APP_NC
     * @see Identity#TYPE_APP_OMT
     * @see Identity#TYPE_APP_PT
     * @see Identity#TYPE_APP_LOGIN
     * @see Identity#TYPE_APP_MAILBOX_SFR
     * @see Identity#TYPE_APP_NEXT
     * @see Identity#TYPE_APP_CRM_ID
     * @see Identity#TYPE_APP_IDUR
     */
    public final int type;

    /**
     * user id, if userid is null, we set userid to ''.
     */
    @NonNull
    public final String userId;

    /**
     * if we could be authenticated using network information.
     */
    public final boolean isNetworkAuthenticated;

    /**
     * user profile data.
     */
    public final UserProfile userProfile;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Identity(int category, int type, String userId, boolean isNetworkAuthenticated, UserProfile userProfile) {
        // A null user id becomes the empty string, which keeps the @NonNull contract and lets
        // equals and hashCode call userId methods without a null check.
        this.userId = userId == null ? "" : userId;
        this.category = category;
        this.type = type;
        this.isNetworkAuthenticated = isNetworkAuthenticated;
        this.userProfile = userProfile;
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }

    // =============================================================================================
    // BUILDER
    // =============================================================================================

    /**
     * Builder of Identity
     * <p>
     * Note: APP identity only
     */
    public static class Builder {

        /**
         * Defaults to 0, the TYPE_NETWORK_MSISDN value, when setType is not called.
         */
        private int type;
        private String userId;
        /**
         * No setter exists for this flag, so every identity built by the Builder reports false.
         */
        private boolean isNetworkAuthenticated = false;

        private Builder() {
        }

        /**
         * type of profile {@link #type} with category application.
         * <p>
         * Values are
         * {@link Identity#TYPE_APP_SFR}
         * {@link Identity#TYPE_APP_NC}
         * {@link Identity#TYPE_APP_OMT}
         * {@link Identity#TYPE_APP_PT}
         * {@link Identity#TYPE_APP_LOGIN}
         * {@link Identity#TYPE_APP_MAILBOX_SFR}
         * {@link Identity#TYPE_APP_NEXT}
         * {@link Identity#TYPE_APP_CRM_ID}
         * {@link Identity#TYPE_APP_IDUR}
         */
        public @NonNull
        Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * user id of provided identifier type
         */
        public @NonNull
        Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public Identity build() {
            // Category is fixed to CATEGORY_APPLICATION and the profile to null; only type and
            // user id come from the builder.
            return new Identity(CATEGORY_APPLICATION, type, userId, isNetworkAuthenticated, null);
        }
    }

    // =============================================================================================
    // PARCELIZATION
    // =============================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel holds values without names, so the field order here must match the Parcel
        // constructor exactly; reordering one side shifts every later field.
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeString(this.userId);
        // The flag is stored as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isNetworkAuthenticated ? (byte) 1 : (byte) 0);
        // writeParcelable stores the profile's class name with its data, so a null profile is
        // allowed and the reader must supply a class loader.
        dest.writeParcelable(this.userProfile, flags);
    }

    protected Identity(Parcel in) {
        this.category = in.readInt();
        this.type = in.readInt();
        String _userId = in.readString();
        // Turns a null string into an empty one, as the public constructor does, so an unparcelled
        // identity keeps a non-null userId.
        this.userId = _userId == null ? "" : _userId;
        this.isNetworkAuthenticated = in.readByte() != 0;
        // UserProfile's class loader is passed so the stored profile class can be resolved; a null
        // profile reads back as null.
        this.userProfile = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Parcelable.Creator<Identity> CREATOR = new Parcelable.Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel source) {
            return new Identity(source);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    // =============================================================================================
    // EQUALS & HASHCODE
    // =============================================================================================

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identity identity = (Identity) o;
        // userProfile is not compared, so two identities with type 2 and id abc are equal even if
        // only one of them carries a profile.
        return category == identity.category && type == identity.type && isNetworkAuthenticated == identity.isNetworkAuthenticated && userId.equals(identity.userId);
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern over the same four fields that equals compares, so equal
        // objects hash alike; category 1, type 2, empty id and flag false give
        // ((1*31+2)*31+0)*31+0 = 31713.
        int result = category;
        result = 31 * result + type;
        result = 31 * result + userId.hashCode();
        result = 31 * result + (isNetworkAuthenticated ? 1 : 0);
        return result;
    }
}

/*
 * Parcelable snapshot of a user's profile: a build timestamp, an Asc identifier, a list of logins,
 * and title and name fields. Both the library-restricted constructor and the Parcel constructor
 * copy logins into the object's own ArrayList, so the list is never null and is empty when no
 * logins are supplied. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dalrera.android.services.common.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile information
 *
 */
public class UserProfile implements Parcelable {

    /**
     * RestrictTo Library: API to fill information
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public UserProfile(long timestamp, @Nullable String idAsc, @Nullable List<String> logins, @Nullable String title, @Nullable String firstName, @Nullable String lastName) {
        this.timestamp = timestamp;
        this.idAsc = idAsc;
        if (logins != null) {
            // Copies the elements instead of keeping the caller's list, so later changes to the
            // passed list do not reach this profile; null leaves the list empty.
            this.logins.addAll(logins);
        }
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Profile building time
     */
    public final long timestamp;

    /**
     * Asc identifier.
     */
    @Nullable
    public final String idAsc;

    /**
     * Logins, empty if undefined.
     */
    @NonNull
    public final List<String> logins = new ArrayList<>();

    /**
     * Title of the person: could be empty
     */
    @Nullable
    public final String title;

    /**
     * First name of the person: could be empty
     */
    @Nullable
    public final String firstName;

    /**
     * Last name of the person: could be empty
     */
    @Nullable
    public final String lastName;

    @NonNull
    @Override
    public String toString() {
        // The empty string means no profile data shows up in logs or in string concatenation.
        return "";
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
        dest.writeLong(this.timestamp);
        dest.writeString(this.idAsc);
        // Written as a string list at this position; the reader rebuilds it with
        // createStringArrayList in the same slot.
        dest.writeStringList(this.logins);
        dest.writeString(this.title);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    protected UserProfile(Parcel in) {
        this.timestamp = in.readLong();
        this.idAsc = in.readString();
        // createStringArrayList returns null for a list written as null, so the result is checked
        // before being added into the existing empty list.
        ArrayList<String> _logins = in.createStringArrayList();
        if (_logins != null) {
            this.logins.addAll(_logins);
        }
        this.title = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

}

/*
 * Describes what started an action: a numeric trigger type with its matching name, plus an
 * optional source and URL. The int is kept in typeInt and its name in type, which typeName
 * derives. Only the name, source and url are marked for Gson and written to a Parcel, so
 * unparcelling rebuilds typeInt from the name. Bundles carry the int instead, through toBundle and
 * fromBundle, and the Builder feeds the constructor that sets both forms together.
 */
package com.dalrera.android.services.common.api.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Trigger implements Parcelable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Trigger.class);

    // =============================================================================================
    // CONSTANTS
    // =============================================================================================

    public static final int TRIGGER_TYPE_MANUAL = 0;
    /**
     * Codes 0 to 8 are contiguous, and the Parcel constructor loops over exactly this range, so a
     * new type has to sit inside it or the loop bound has to widen.
     */
    public static final int TRIGGER_TYPE_URL = 1;
    public static final int TRIGGER_TYPE_NOTIF = 2;
    public static final int TRIGGER_TYPE_NOTIF_BACKGROUND = 3;
    public static final int TRIGGER_TYPE_TIMER_IN_BACKGROUND = 4;
    public static final int TRIGGER_TYPE_LOCATION_IN_BACKGROUND = 5;
    public static final int TRIGGER_TYPE_OS_IN_BACKGROUND = 6;
    public static final int TRIGGER_TYPE_CROSS_REFERENCE = 7;
    public static final int TRIGGER_TYPE_OTHER = 8;

    /**
     * These names are stored in the type field and written to parcels; each must be distinct so
     * the Parcel constructor can map a name back to a single code.
     */
    private static final String TRIGGER_TYPE_MANUAL_VALUE = "MANUAL";
    private static final String TRIGGER_TYPE_URL_VALUE = "URL";
    private static final String TRIGGER_TYPE_NOTIF_VALUE = "NOTIF";
    private static final String TRIGGER_TYPE_NOTIF_BACKGROUND_VALUE = "NOTIF_BACKGROUND";
    private static final String TRIGGER_TYPE_TIMER_IN_BACKGROUND_VALUE = "TIMER_IN_BACKGROUND";
    private static final String TRIGGER_TYPE_LOCATION_IN_BACKGROUND_VALUE = "LOCATION_IN_BACKGROUND";
    private static final String TRIGGER_TYPE_OS_IN_BACKGROUND_VALUE = "OS_IN_BACKGROUND";
    private static final String TRIGGER_TYPE_CROSS_REFERENCE_VALUE = "CROSS_REFERENCE";
    private static final String TRIGGER_TYPE_OTHER_VALUE = "OTHER";

    /**
     * Keys shared by toBundle and fromBundle; a bundle written under one key name cannot be read
     * back under another.
     */
    public static final String BUNDLE_KEY_INT_TRIGGER_TYPE = "t_bki_tt";
    public static final String BUNDLE_KEY_STRING_TRIGGER_SOURCE = "t_bks_ts";
    public static final String BUNDLE_KEY_STRING_TRIGGER_URL = "t_bks_tu";
    public static final String BUNDLE_KEY_BUNDLE_TRIGGER = "t_bkb_t";

    @Nullable
    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Not exposed to Gson and not parcelled; it starts as TRIGGER_TYPE_MANUAL and is changed only
     * by the type constructor or recovered from the name during unparcelling.
     */
    private int typeInt = TRIGGER_TYPE_MANUAL;

    @Nullable
    @Expose
    @SerializedName("source")
    private String source;

    @Nullable
    @Expose
    @SerializedName("url")
    private String url;

    // =============================================================================================
    // FABRIC
    // =============================================================================================

    @NonNull
    private String typeName(int type) {
        // Maps each known code to its name and anything else to OTHER, so a code such as 42 is
        // stored under the name OTHER.
        switch (type) {
            case TRIGGER_TYPE_MANUAL:
                return TRIGGER_TYPE_MANUAL_VALUE;
            case TRIGGER_TYPE_URL:
                return TRIGGER_TYPE_URL_VALUE;
            case TRIGGER_TYPE_NOTIF:
                return TRIGGER_TYPE_NOTIF_VALUE;
            case TRIGGER_TYPE_NOTIF_BACKGROUND:
                return TRIGGER_TYPE_NOTIF_BACKGROUND_VALUE;
            case TRIGGER_TYPE_TIMER_IN_BACKGROUND:
                return TRIGGER_TYPE_TIMER_IN_BACKGROUND_VALUE;
            case TRIGGER_TYPE_LOCATION_IN_BACKGROUND:
                return TRIGGER_TYPE_LOCATION_IN_BACKGROUND_VALUE;
            case TRIGGER_TYPE_OS_IN_BACKGROUND:
                return TRIGGER_TYPE_OS_IN_BACKGROUND_VALUE;
            case TRIGGER_TYPE_CROSS_REFERENCE:
                return TRIGGER_TYPE_CROSS_REFERENCE_VALUE;
            default:
                return TRIGGER_TYPE_OTHER_VALUE;
        }
    }

    // =============================================================================================
    // GETTERS
    // =============================================================================================

    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public static Trigger fromBundle(@Nullable Bundle bundle) {

        int triggerType = -1;

        if (bundle != null) {

            triggerType = bundle.getInt(BUNDLE_KEY_INT_TRIGGER_TYPE, -1);

            // Returns null for a null bundle, a missing key read as -1, or a zero type, which is
            // TRIGGER_TYPE_MANUAL; a bundle holding 3 gives a NOTIF_BACKGROUND trigger with the
            // bundle's source and url.
            if (triggerType > 0) {
                return new Trigger.Builder(triggerType)
                        .setSource(bundle.getString(BUNDLE_KEY_STRING_TRIGGER_SOURCE))
                        .setUrl(bundle.getString(BUNDLE_KEY_STRING_TRIGGER_URL))
                        .build();
            }
        }

        return null;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Stores the int code rather than the name, so fromBundle can rebuild through the Builder;
        // a null source or url is stored as null and read back as null.
        bundle.putInt(BUNDLE_KEY_INT_TRIGGER_TYPE, typeInt);
        bundle.putString(BUNDLE_KEY_STRING_TRIGGER_SOURCE, source);
        bundle.putString(BUNDLE_KEY_STRING_TRIGGER_URL, url);

        return bundle;
    }

    // =============================================================================================
    // BASE
    // =============================================================================================

    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public Trigger() {
    }

    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public Trigger(int type, @Nullable String source, @Nullable String url) {
        super();
        this.typeInt = type;
        // Deriving the name here keeps type and typeInt consistent for every Trigger built through
        // this constructor or the Builder.
        this.type = typeName(type);
        this.source = source;
        this.url = url;
    }

    @Override
    public String toString() {
        return "";
    }

    // =============================================================================================
    // Builder
    // =============================================================================================

    public static class Builder {

        private int typeInt;
        private String source = null;
        private String url = null;

        public Builder(int type) {
            this.typeInt = type;
        }

        @NonNull
        public Builder setSource(@Nullable String source) {
            this.source = source;
            return this;
        }

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Trigger build() {
            return new Trigger(typeInt, source, url);
        }
    }

    // =============================================================================================
    // PARCELABLE
    // =============================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, not typeInt; the Parcel constructor reads the three strings
        // back in this same order.
        dest.writeString(this.type);
        dest.writeString(this.source);
        dest.writeString(this.url);
    }

    private Trigger(Parcel in) {
        this.type = in.readString();
        this.source = in.readString();
        this.url = in.readString();
        // Recovers typeInt by matching the name against each code from MANUAL to OTHER; if none
        // matches, including a null name, typeInt keeps its MANUAL default. A trigger built with
        // code 42 is written as OTHER and comes back with typeInt 8.
        for (int i = TRIGGER_TYPE_MANUAL; i <= TRIGGER_TYPE_OTHER; i++) {
            if (typeName(i).equals(this.type)) {
                this.typeInt = i;
            }
        }
    }

    public static final Parcelable.Creator<Trigger> CREATOR = new Parcelable.Creator<Trigger>() {
        @Override
        public Trigger createFromParcel(Parcel source) {
            return new Trigger(source);
        }

        @Override
        public Trigger[] newArray(int size) {
            return new Trigger[size];
        }
    };

}

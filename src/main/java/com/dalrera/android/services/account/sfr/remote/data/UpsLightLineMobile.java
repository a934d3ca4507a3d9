/*
 * Gson model for a mobile line, in which msisdn doubles as the line number and the statutCSU key
 * fills the shared CSU status accessor.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpsLightLineMobile extends UpsLightLine {

    /**
     * Bound to statutCSU, while the fixed-line class binds typeCSU for the same accessor.
     */
    @Expose
    @SerializedName("statutCSU")
    private String csuStatus;

    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    @Expose
    @SerializedName("segment")
    private String segment;

    @Override
    public String getCsuStatus() {
        return csuStatus;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Returns msisdn, the same value as getMsisdn, so generic UpsLightLine code gets the mobile
     * number.
     */
    @Override
    public String getNumber() {
        return msisdn;
    }

    public String getSegment() {
        return segment;
    }

    public void setCsuStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}

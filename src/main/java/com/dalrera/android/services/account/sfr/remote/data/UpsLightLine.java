/*
 * Base for deserialized fixed and mobile lines. It holds the two JSON fields both kinds share and
 * declares getNumber and getCsuStatus, which each subclass maps onto its own field, so code can
 * read a line's number and status without knowing its kind.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class UpsLightLine {

    @Expose
    @SerializedName("statutJoya")
    private String joyaStatus;

    @Expose
    @SerializedName("profilPSW")
    private String profilPsw;

    abstract public String getCsuStatus();

    abstract public String getNumber();

    public String getJoyaStatus() {
        return joyaStatus;
    }

    public String getProfilPsw() {
        return profilPsw;
    }

    public void setJoyaStatus(String joyaStatus) {
        this.joyaStatus = joyaStatus;
    }

    public void setProfilPsw(String profilPsw) {
        this.profilPsw = profilPsw;
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}

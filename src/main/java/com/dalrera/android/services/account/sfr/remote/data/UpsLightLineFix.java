/*
 * Gson model for a fixed line that adds its own JSON fields to the shared UpsLightLine ones. Its
 * number comes from the ndi field and its CSU status from the typeCSU key.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpsLightLineFix extends UpsLightLine {

    @Expose
    @SerializedName("crmid")
    private String crmId;

    /**
     * Read from the key typeCSU, while the mobile line reads statutCSU; getCsuStatus hides this
     * difference from callers.
     */
    @Expose
    @SerializedName("typeCSU")
    private String csuStatus;

    @Expose
    @SerializedName("gamme")
    private String gamme;

    @Expose
    @SerializedName("idNC")
    private String idNc;

    @Expose
    @SerializedName("ndi")
    private String ndi;

    /**
     * Boxed Boolean, so a missing key leaves null, which is a separate state from false.
     */
    @Expose
    @SerializedName("isNumericable")
    private Boolean isNumericable;

    public String getCrmId() {
        return crmId;
    }

    @Override
    public String getCsuStatus() {
        return csuStatus;
    }

    public String getGamme() {
        return gamme;
    }

    public String getIdNc() {
        return idNc;
    }

    public String getNdi() {
        return ndi;
    }

    /**
     * Gives the same value as getNdi, so generic UpsLightLine code gets this line's ndi as its
     * number.
     */
    @Override
    public String getNumber() {
        return ndi;
    }

    public Boolean getNumericable() {
        return isNumericable;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public void setCsuStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public void setGamme(String gamme) {
        this.gamme = gamme;
    }

    public void setIdNc(String idNc) {
        this.idNc = idNc;
    }

    public void setNdi(String ndi) {
        this.ndi = ndi;
    }

    public void setNumericable(Boolean numericable) {
        isNumericable = numericable;
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}

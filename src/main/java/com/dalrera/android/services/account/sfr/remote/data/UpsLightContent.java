/*
 * Gson model for the account content of a lookup response, holding civility, first and last name,
 * two identifiers, the fixed and mobile line lists and the login list. Each field is bound to its
 * JSON key through @SerializedName and marked @Expose, so it is kept when Gson handles only
 * exposed fields. The line lists hold UpsLightLineFix and UpsLightLineMobile entries, and both
 * kinds can be read through the shared UpsLightLine accessors.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpsLightContent {

    @Expose
    @SerializedName("civilite")
    private String civility;

    @Expose
    @SerializedName("prenom")
    private String firstName;

    @Expose
    @SerializedName("nom")
    private String lastName;

    @Expose
    @SerializedName("idAsc")
    private String idAsc;

    @Expose
    @SerializedName("idOTT")
    private String idOTT;

    /**
     * Stays null, not empty, when the JSON has no such key, so callers must null-check each list
     * getter before iterating.
     */
    @Expose
    @SerializedName("lignesFixes")
    private List<UpsLightLineFix> fixLineList = null;

    @Expose
    @SerializedName("lignesMobiles")
    private List<UpsLightLineMobile> mobileLineList = null;

    @Expose
    @SerializedName("logins")
    private List<String> loginList = null;

    public String getCivility() {
        return civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public List<UpsLightLineFix> getFixLineList() {
        return fixLineList;
    }

    public String getIdAsc() {
        return idAsc;
    }

    public String getIdOTT() {
        return idOTT;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getLoginList() {
        return loginList;
    }

    public List<UpsLightLineMobile> getMobileLineList() {
        return mobileLineList;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFixLineList(List<UpsLightLineFix> fixLineList) {
        this.fixLineList = fixLineList;
    }

    public void setIdAsc(String idAsc) {
        this.idAsc = idAsc;
    }

    public void setIdOTT(String idOTT) {
        this.idOTT = idOTT;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginList(List<String> loginList) {
        this.loginList = loginList;
    }

    public void setMobileLineList(List<UpsLightLineMobile> mobileLineList) {
        this.mobileLineList = mobileLineList;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns an empty string, so no field value appears when an instance is logged or
        // concatenated into text.
        return "";
    }
}

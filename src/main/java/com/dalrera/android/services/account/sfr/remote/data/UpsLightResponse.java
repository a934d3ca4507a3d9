/*
 * Top-level Gson response wrapper whose single field, under the ficheAccountManagerAndroid key,
 * carries the UpsLightContent; it stays null when that key is absent from the JSON.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpsLightResponse {

    @Expose
    @SerializedName("ficheAccountManagerAndroid")
    private UpsLightContent ficheAccountManagerAndroid;

    public UpsLightContent getFicheAccountManagerAndroid() {
        return ficheAccountManagerAndroid;
    }

    public void setFicheAccountManagerAndroid(UpsLightContent ficheAccountManagerAndroid) {
        this.ficheAccountManagerAndroid = ficheAccountManagerAndroid;
    }
}

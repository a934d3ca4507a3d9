/*
 * Maps one consent item of a consent payload; currentValue is the only nullable field, so a
 * missing or JSON-null value yields null.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import com.welvelia.android.lordatia.model.ConsentValue
import com.google.gson.annotations.SerializedName as c

@Keep
data class ConsentItemResponse(
    @c("idConsent")
    val idConsent: String,
    @c("currentValue")
    val currentValue: ConsentValue?,
    @c("question")
    val question: String,
    @c("description")
    val description: String,
    @c("descriptionLegal")
    val descriptionLegal: String)

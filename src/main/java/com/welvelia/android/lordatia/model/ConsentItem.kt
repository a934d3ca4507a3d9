package com.welvelia.android.lordatia.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * One consent question. currentValue is null until the item has been answered.
 */
@Keep
data class ConsentItem(
    @c("idConsent") val idConsent: String,
    @c("currentValue") val currentValue: ConsentValue?,
    @c("question") val question: String?,
    @c("description") val description: String?,
    @c("descriptionLegal") val descriptionLegal: String?
)

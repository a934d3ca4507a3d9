/*
 * Parses the vendors consents payload: a title, a description, a list of vendors and four lookup
 * tables that map numbers to text.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

/**
 * The four maps share one shape: Gson turns each JSON object key into an Int, so a key of "3"
 * becomes entry 3, and a non-numeric key makes parsing fail.
 */
@Keep
@StabilityInferred(parameters = 0)
data class VendorsConsentsResponse(
    @c("title")
    val title: String,
    @c("description")
    val description: String,
    @c("vendors")
    val vendors: List<VendorsResponse>,
    @c("purposes")
    val purposes: Map<Int, String>,
    @c("specialPurposes")
    val specialPurposes: Map<Int, String>,
    @c("features")
    val features: Map<Int, String>,
    @c("specialFeatures")
    val specialFeatures: Map<Int, String>
)

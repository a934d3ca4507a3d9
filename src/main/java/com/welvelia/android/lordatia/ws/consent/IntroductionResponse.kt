/*
 * Carries an introduction payload read by Gson: a title, a description and a cookies policy link,
 * all kept as raw strings.
 */
package com.welvelia.android.lordatia.ws.consent

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName as c

/**
 * The property cookies_policy_url matches its JSON key exactly, but the annotation, not the
 * property name, decides the key if it is renamed.
 */
@Keep
@StabilityInferred(parameters = 0)
data class IntroductionResponse(
    @c("title")
    val title: String,
    @c("description")
    val description: String,
    @c("cookies_policy_url")
    val cookies_policy_url: String
)

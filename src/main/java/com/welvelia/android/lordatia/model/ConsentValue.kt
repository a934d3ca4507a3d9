package com.welvelia.android.lordatia.model

import androidx.annotation.Keep

/**
 * A consent answer. NEUTRAL is an item the user has not answered yet.
 */
@Keep
enum class ConsentValue {
    YES,
    NO,
    NEUTRAL
}

/*
 * Deserializes a JSON string into Consent, creating a new Gson on each call.
 */
package mail.model

import com.google.gson.Gson
import com.welvelia.android.lordatia.model.Consent

fun parseConsent(json: String): Consent {
    return Gson().fromJson(json, Consent::class.java)
}

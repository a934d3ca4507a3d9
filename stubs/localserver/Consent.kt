// Stand-in for the TCF v2 consent service (not served): an account's consent choices (global purposes and
// vendors) kept in memory; the replies of ws/consent ConsentWsDefinition (GET iscgu, POST cgusignev2) are
// computed from them.
package localserver

import java.util.Base64

/** A global consent: its id (IABP1 ...), question and value (YES, NO or NEUTRAL). */
class GlobalConsent(val id: String, val question: String, var value: String = "YES")

class Vendor(val id: Int, val name: String, val purposes: List<Int>, var value: String = "YES")

/** A returning user's choices: each consent given (YES) until changed. */
class Consents {
    val globals = mutableListOf(GlobalConsent("IABP1", "Store and access information on a device"),
        GlobalConsent("IABP2", "Use limited data to select advertising"))
    val vendors = mutableListOf(Vendor(1, "Ad partner", listOf(1, 2)))
    var expired = false
    /** The choices as a TC string: each global then each vendor, 1 for YES, 0 otherwise. */
    fun tcString(): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString((globals.map { it.value } + vendors.map { it.value }).joinToString("") { if (it == "YES") "1" else "0" }.toByteArray())
}

/** The consent info and parameters (iscgu) of the account. */
internal fun Consents.reply(): Map<String, Any?> = mapOf(
    "consentsExpired" to expired,
    "introduction" to mapOf("title" to "Your privacy", "description" to "We and our partners use data to show you ads.",
        "cookies_policy_url" to "http://127.0.0.1/cookies"),
    "globalConsents" to mapOf("title" to "Purposes", "sections" to listOf(mapOf("title" to "Advertising", "description" to "Ads shown in the mail list",
        "consents" to globals.map { mapOf("idConsent" to it.id, "currentValue" to it.value, "question" to it.question,
            "description" to it.question, "descriptionLegal" to it.question) }))),
    "vendorsConsents" to mapOf("title" to "Partners", "description" to "Partners who use the data",
        "vendors" to vendors.map { mapOf("id" to it.id, "currentValue" to it.value, "name" to it.name, "purposes" to it.purposes,
            "legIntPurposes" to emptyList<Int>(), "specialPurposes" to emptyList<Int>(), "features" to emptyList<Int>(),
            "specialFeatures" to emptyList<Int>(), "policyUrl" to "http://127.0.0.1/policy") },
        "purposes" to mapOf("1" to globals[0].question, "2" to globals[1].question), "specialPurposes" to emptyMap<String, String>(),
        "features" to emptyMap<String, String>(), "specialFeatures" to emptyMap<String, String>()),
    "IABTCF_TCString" to tcString())

/** Applies the choices of a cgusignev2 body ({globalConsents:[{idConsent,currentValue}], vendorsConsents:[{id,currentValue}]}). */
internal fun Consents.set(body: com.google.gson.JsonObject): Map<String, Any?> {
    body.getAsJsonArray("globalConsents")?.forEach { c -> val o = c.asJsonObject
        globals.firstOrNull { it.id == o["idConsent"].asString }?.value = if (o["currentValue"].asBoolean) "YES" else "NO" }
    body.getAsJsonArray("vendorsConsents")?.forEach { c -> val o = c.asJsonObject
        vendors.firstOrNull { it.id == o["id"].asInt }?.value = if (o["currentValue"].asBoolean) "YES" else "NO" }
    expired = false
    return mapOf("IABTCF_TCString" to tcString())
}

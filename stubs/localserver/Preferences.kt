// Stand-in for the mail backend's preference services (not served): an account's aliases, external
// mailboxes, signatures, default sender and notification preferences, kept in memory; the replies of
// the ws/accounts SettingsWsDefinition calls are computed from them.
package localserver

class Alias(val id: Int, val email: String, var name: String, val type: Int)

class ExternalMailbox(val id: Long, val address: String, var displayName: String, var folderName: String, var password: String)

class Signature(val id: Int, var name: String, var html: String, var isDefault: Boolean)

class Preferences(login: String) {
    /** The primary account (alias type 1) first, then the aliases (type 3). */
    val aliases = mutableListOf(Alias(0, login, login.substringBefore("@"), 1))
    val externals = mutableListOf<ExternalMailbox>()
    val signatures = mutableListOf<Signature>()
    var defaultFrom = login
    var notificationsActive = false
    var mailTypesToBlock = emptyList<String>()
    var aliasQuota = 5
    private var lastId = 0
    fun nextId() = ++lastId
}

/** Replies to the preference calls of [op], or null when it is none of them. */
internal fun Account.preferences(op: String, p: (String) -> String?): Map<String, Any?>? {
    val prefs = preferences
    val aliasReply = {
        mapOf("aliasQuota" to prefs.aliasQuota, "aliasList" to mapOf("alias" to prefs.aliases.map {
            mapOf("aliasId" to it.id, "aliasEmail" to it.email, "aliasName" to it.name, "aliasType" to it.type,
                "aliasDefault" to (it.email == prefs.defaultFrom), "dedicatedFolderName" to "", "isDedicated" to false)
        }))
    }
    val fromList = {
        (prefs.aliases.map { Triple(it.name, it.email, if (it.type == 1) 0 else 1) } +
            prefs.externals.map { Triple(it.displayName, it.address, 2) }).map { (name, email, type) ->
            mapOf("fromDisplayName" to name, "fromEmail" to email, "fromType" to type, "fromStatus" to 1,
                "fromDefault" to if (email == prefs.defaultFrom) 1 else 0)
        }
    }
    val externalReply = {
        mapOf("fromList" to mapOf("from" to fromList()), "externalAccountList" to mapOf("externalAccount" to prefs.externals.map {
            mapOf("id" to it.id, "protocol" to 1, "externalFolder" to "INBOX", "localFolder" to it.folderName, "address" to it.address,
                "displayName" to it.displayName, "serverAddress" to it.address.substringAfter("@"), "login" to it.address,
                "port" to 993, "pollingType" to 7, "leave" to true, "lastErrorType" to 0, "isDedicated" to false)
        }))
    }
    val signatureReply = {
        mapOf("signatureList" to mapOf("signature" to prefs.signatures.map {
            mapOf("signId" to it.id, "signName" to it.name, "signHtml" to it.html, "signPlainText" to it.html.replace(Regex("<[^>]*>"), ""),
                "signDefault" to it.isDefault)
        }))
    }
    return when (op) {
        "getAliasPreferences" -> aliasReply()
        "setAliasPreferences" -> {
            val id = p("aliasId")?.toIntOrNull()
            when (p("aliasAction")) {
                "add" -> {
                    val email = p("aliasEmail").orEmpty().let { if ('@' in it) it else "$it@${p("domain")}" }
                    if (prefs.aliases.any { it.email.equals(email, true) }) return mapOf("status" to status(350, "ALIAS_ALREADY_EXISTS"))
                    if (prefs.aliases.count { it.type == 3 } >= prefs.aliasQuota) return mapOf("status" to status(351, "ALIAS_QUOTA_EXCEEDED"))
                    prefs.aliases += Alias(prefs.nextId(), email, p("aliasDisplayName").orEmpty(), 3)
                }
                "update" -> prefs.aliases.firstOrNull { it.id == id }?.name = p("aliasDisplayName").orEmpty()
                "delete" -> prefs.aliases.removeIf { it.id == id && it.type == 3 }
                else -> return mapOf("status" to status(200, "PARAMETER_DEFAULT"))
            }
            aliasReply()
        }
        "getTelreDor" -> externalReply()
        "addTelreDor" -> {
            val address = p("account").orEmpty()
            if (prefs.externals.any { it.address.equals(address, true) }) return mapOf("status" to status(367, "EXTERNAL_ACCOUNT_ALREADY_EXISTS"))
            prefs.externals += ExternalMailbox(prefs.nextId().toLong(), address, p("compoDisplayName").orEmpty(), address.substringBefore("@"), p("passwd").orEmpty())
            externalReply()
        }
        "updateTelreDor" -> {
            val box = prefs.externals.firstOrNull { it.id == p("accountId")?.toLongOrNull() } ?: return mapOf("status" to status(307, "BAD_ID"))
            box.folderName = p("displayName") ?: box.folderName
            box.displayName = p("compoDisplayName") ?: box.displayName
            p("passwd")?.takeIf { it.isNotEmpty() }?.let { box.password = it }
            externalReply()
        }
        "deleteTelreDor" -> if (prefs.externals.removeIf { it.id == p("accountId")?.toLongOrNull() }) emptyMap() else mapOf("status" to status(307, "BAD_ID"))
        "getSignaturePreferences" -> signatureReply()
        "setSignaturePreferences" -> {
            val id = p("signId")?.toIntOrNull()
            when (p("signAction")) {
                "add" -> prefs.signatures += Signature(prefs.nextId(), p("signName").orEmpty(), p("signatureHtml").orEmpty(), false)
                "update" -> prefs.signatures.firstOrNull { it.id == id }?.let { s ->
                    p("signName")?.let { s.name = it }; p("signatureHtml")?.let { s.html = it }
                } ?: return mapOf("status" to status(307, "BAD_ID"))
                "default" -> prefs.signatures.forEach { it.isDefault = it.id == id }
                else -> return mapOf("status" to status(200, "PARAMETER_DEFAULT"))
            }
            signatureReply()
        }
        "getPrefCompo" -> mapOf("fromList" to mapOf("from" to fromList()), "preferences" to listOf(mapOf("type" to "COMPO",
            "preference" to listOf(mapOf("name" to "defaultSendingAddress", "value" to prefs.defaultFrom)))))
        "setGenericPrefs" -> {
            // prefList[]: "name|value"
            val (name, value) = p("prefList[]").orEmpty().split("|", limit = 2) + ""
            if (name == "defaultSendingAddress") {
                if (fromList().none { it["fromEmail"] == value }) return mapOf("status" to status(301, "BAD_FROM_ADDRESS"))
                prefs.defaultFrom = value
            }
            emptyMap()
        }
        "getAppliMailNotifPreferences" -> mapOf("previewActive" to false, "active" to prefs.notificationsActive, "allDays" to true,
            "allHours" to true, "mailTypesToBlock" to mapOf("mailTypesToBlock" to prefs.mailTypesToBlock))
        "setAppliMailNotifPreferences" -> {
            prefs.notificationsActive = p("active") == "true"
            prefs.mailTypesToBlock = p("mailTypeToBlock").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            emptyMap()
        }
        else -> null
    }
}

// Stand-in for the mail backend and its CAS sign-in (not served): a local HTTP server on 127.0.0.1
// speaking the wire format of the app's ws/*WsDefinition interfaces (form POSTs to /webmail/xml/*.json,
// replies {"response":{"status":{...},...}}, query castoken, header X-GoLiveAuth-user, session cookie),
// every reply computed from the in-memory state of Mailbox.kt.
package localserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

class LocalMailServer private constructor(private var http: HttpServer) {

    /** Base URL for the app's mail endpoint setting (ends in "/"); the CAS stand-in is under `cas/`. */
    val baseUrl: String = "http://127.0.0.1:${http.address.port}/"

    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    /** Composition space (attachments of the mail being written) of each session cookie. */
    private val sessions = HashMap<String, MutableList<Attachment>>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    /** Password resets asked through `cas/resetPassword`: login and channel (or notification). */
    val resetRequests: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())
    /** Webmail calls answered, by name (getVersion, getFolderList, ...), in the order they came. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Tutorial images the CDN stand-in (`cdn/`) offers phones and tablets, each with its display mode. */
    private val tutorials = mutableListOf<Pair<Attachment, Int>>()

    /** The maker's other applications the CDN stand-in (`cdn/applications`) lists: name, description, package. */
    private val applications = mutableListOf<Map<String, String?>>()
    /** Legal documents (cgu, licenses, mentions) the CDN stand-in lists (`cdn/legalDocuments`) and serves as pages. */
    private val legalDocuments = LinkedHashMap<String, Attachment>()

    fun addApplication(name: String, description: String, packageName: String, iconUrl: String? = null): Unit = synchronized(this) {
        applications += mapOf("appName" to name, "description" to description, "packageName" to packageName, "appIconUrl" to iconUrl)
    }

    fun addLegalDocument(key: String, html: String): Unit = synchronized(this) {
        legalDocuments[key] = Attachment(legalDocuments.size, "$key.html", "text/html", html.toByteArray())
    }

    fun stop() = http.stop(0)

    fun addTutorial(image: ByteArray, displayMode: Int): Unit = synchronized(this) {
        tutorials += Attachment(tutorials.size, "tutorial${tutorials.size}.png", "image/png", image) to displayMode
    }

    /** Listens again on the same port after [stop], with the mailboxes and sign-ins kept (the network back). */
    fun restart() {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), http.address.port), 0).apply {
            createContext("/") { handle(it) }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "local-mail-server").apply { isDaemon = true } }
            start()
        }
    }

    fun addAccount(login: String, password: String): Unit = synchronized(this) {
        accounts[login.lowercase()] = Account(login, password)
    }

    /** The account's mail rights are withdrawn (or given back): the webmail answers it HTTP_RIGHT_DISABLED. */
    fun setRightsDisabled(login: String, disabled: Boolean): Unit = synchronized(this) {
        accounts.getValue(login.lowercase()).rightsDisabled = disabled
    }

    /** The webmail is down (or back up): its calls are answered TECHNICAL_ERROR, the sign-in services still answer. */
    @Volatile var outOfService = false

    /** The connection drops halfway through each attachment download (or no longer does). */
    @Volatile var cutDownloads = false

    /** The account's password is changed (as by its owner elsewhere): CAS refuses the old one, and the tokens given under it end. */
    fun setPassword(login: String, password: String): Unit = synchronized(this) {
        val acc = accounts.getValue(login.lowercase())
        acc.password = password
        tokens.values.removeIf { it === acc }
    }

    /** Puts a mail in [folder] of [login]'s mailbox, with [attachments] (file name to content), and returns its id there. */
    fun addMail(login: String, folder: String, from: String, subject: String, body: String, newsletter: Boolean = false,
                attachments: Map<String, ByteArray> = emptyMap()): Long = synchronized(this) {
        val acc = accounts.getValue(login.lowercase())
        require(folder in acc.folders) { "no folder $folder" }
        val attached = attachments.entries.mapIndexed { i, (name, bytes) ->
            Attachment(i + 1, name, java.net.URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream", bytes)
        }
        val m = Mail(acc.nextId(), folder, from, acc.login, "", subject, body, Date(), unread = true, newsletter = newsletter, attachments = attached)
        acc.mails += m
        m.id
    }

    /** Adds the root user folder [name] (functional name "UF_<name>") to [login]'s mailbox. */
    fun addFolder(login: String, name: String): Unit = synchronized(this) {
        accounts.getValue(login.lowercase()).folders["UF_$name"] = Folder("UF_$name", name, null)
    }

    /** Adds a contact ([fields] named as createContact's form, "groups" the ids joined by ",") to [login]'s address book; its id. */
    fun addContact(login: String, fields: Map<String, String?>): Long = synchronized(this) {
        val acc = accounts.getValue(login.lowercase())
        ((acc.contacts.keys.maxOrNull() ?: 0L) + 1).also { acc.contacts[it] = fields }
    }

    /** Adds the contact group [name] to [login]'s address book; its id. */
    fun addGroup(login: String, name: String): Long = synchronized(this) {
        val acc = accounts.getValue(login.lowercase())
        ((acc.groups.keys.maxOrNull() ?: 0L) + 1).also { acc.groups[it] = name }
    }

    /** [login]'s contacts by id, each with the fields createContact took. */
    fun contacts(login: String): Map<Long, Map<String, String?>> = synchronized(this) {
        LinkedHashMap(accounts.getValue(login.lowercase()).contacts)
    }

    /** Subjects of the mails in [folder] of [login], newest first. */
    fun subjects(login: String, folder: String): List<String> = synchronized(this) {
        accounts.getValue(login.lowercase()).inFolder(folder).map { it.subject }
    }

    /** Functional names of [login]'s folders. */
    fun folders(login: String): Set<String> = synchronized(this) { accounts.getValue(login.lowercase()).folders.keys.toSet() }

    /** Folder, unread and flagged state of [login]'s mail [subject], or null when it has none. */
    fun state(login: String, subject: String): Triple<String, Boolean, Boolean>? = synchronized(this) {
        accounts.getValue(login.lowercase()).mails.firstOrNull { it.subject == subject }?.let { Triple(it.folder, it.unread, it.flagged) }
    }

    /** The sender of [login]'s mail [subject], or null when it has none. */
    fun sender(login: String, subject: String): String? = synchronized(this) {
        accounts.getValue(login.lowercase()).mails.firstOrNull { it.subject == subject }?.from
    }

    /** Reads or changes [login]'s preferences (aliases, external mailboxes, signatures, default sender, notifications). */
    fun <T> preferences(login: String, use: Preferences.() -> T): T = synchronized(this) { accounts.getValue(login.lowercase()).preferences.use() }

    /** Body and attachment names of [login]'s mail [subject], or null when it has none. */
    fun content(login: String, subject: String): Pair<String, List<String>>? = synchronized(this) {
        accounts.getValue(login.lowercase()).mails.firstOrNull { it.subject == subject }?.let { m -> m.body to m.attachments.map { it.name } }
    }

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            val params = LinkedHashMap<String, MutableList<String>>()
            val files = HashMap<String, Pair<String, ByteArray>>()
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            val form = if (type.startsWith("application/x-www-form-urlencoded")) ex.requestBody.readBytes().toString(Charsets.UTF_8) else ""
            if (type.startsWith("multipart/form-data")) {
                // parts as bytes kept in ISO-8859-1 text: name from Content-Disposition, type from Content-Type
                val raw = ex.requestBody.readBytes().toString(Charsets.ISO_8859_1)
                for (part in raw.split("--" + type.substringAfter("boundary=").trim('"')).drop(1).dropLast(1)) {
                    val head = part.substringBefore("\r\n\r\n")
                    val name = Regex("""name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: continue
                    val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    val mime = Regex("""(?i)content-type:\s*(\S+)""").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
                    files[name] = mime to bytes
                    params.getOrPut(name) { mutableListOf() } += bytes.toString(Charsets.UTF_8)
                }
            }
            // a JSON object body (the CAS password reset calls) gives its plain fields as parameters
            if (type.startsWith("application/json"))
                runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()
                    ?.also { params["application/json"] = mutableListOf(it.toString()) } // the whole body, for the consent choices
                    ?.entrySet()?.forEach { (k, v) -> if (v.isJsonPrimitive) params.getOrPut(k) { mutableListOf() } += v.asString }
            for (pair in listOf(ex.requestURI.rawQuery.orEmpty(), form).joinToString("&").split("&")) {
                if (pair.isEmpty()) continue
                val (k, v) = pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") } + ""
                params.getOrPut(k) { mutableListOf() } += v
            }
            synchronized(this) {
                val cookie = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                    .map { it.trim() }.firstOrNull { it.startsWith("JSESSIONID=") }?.substringAfter("=")
                val session = sessions[cookie] ?: mutableListOf<Attachment>().also {
                    val id = UUID.randomUUID().toString().replace("-", "")
                    sessions[id] = it
                    ex.responseHeaders.add("Set-Cookie", "JSESSIONID=$id; Path=/; HttpOnly")
                }
                route(ex.requestURI.path, params, files, session, ex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            500 to mapOf("response" to mapOf("status" to status(500, "TECHNICAL_ERROR")))
        }
        val bytes = if (body is Attachment) body.bytes else gson.toJson(body).toByteArray()
        // a download's error is told from the file by this content type
        ex.responseHeaders.add("Content-Type", if (body is Attachment) body.mimeType
            else if ("/webmail/download/" in ex.requestURI.path) "text/json;charset=UTF-8" else "application/json;charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(if (body is Attachment && cutDownloads) bytes.copyOf(bytes.size / 2) else bytes) }
    }

    private fun route(
        path: String, params: Map<String, List<String>>, files: Map<String, Pair<String, ByteArray>>,
        session: MutableList<Attachment>, ex: HttpExchange
    ): Pair<Int, Any> {
        val p = { name: String -> params[name]?.firstOrNull() }
        return when {
            path.endsWith("/cas/token") -> {
                // CAS token creation: login + password -> token; refused as the CAS code reads it
                val acc = accounts[p("login").orEmpty().lowercase()]
                if (acc == null || acc.password != p("password"))
                    401 to mapOf("authErrorType" to "BAD_CREDENTIALS_EXCEPTION", "description" to "Bad credentials")
                else UUID.randomUUID().toString().let { tokens[it] = acc; 200 to mapOf("token" to it, "login" to acc.login) }
            }
            path.endsWith("/cas/verifyLogin") -> accounts[p("login").orEmpty().lowercase()]
                ?.let { 200 to mapOf("login" to it.login) } ?: (404 to mapOf("ascErrorType" to "BAD_LOGIN"))
            path.endsWith("/cas/passwordMedia") -> accounts[p("login").orEmpty().lowercase()]
                ?.let { 200 to mapOf("ascMediaWsModelList" to listOf(mapOf("address" to it.login, "notification" to "EMAIL", "media" to "EMAIL"))) }
                ?: (404 to mapOf("ascErrorType" to "BAD_LOGIN"))
            path.endsWith("/cas/resetPassword") -> accounts[p("login").orEmpty().lowercase()]
                ?.let {
                    resetRequests += it.login to (p("channel") ?: p("numTel")).orEmpty()
                    200 to mapOf("resetPasswordContent" to mapOf("code" to 0), "notification" to mapOf("channel" to p("channel")))
                } ?: (404 to mapOf("ascErrorType" to "BAD_LOGIN", "error" to mapOf("code" to "BAD_LOGIN")))
            path.endsWith("/cas/profile") -> tokens[p("token") ?: ex.requestHeaders.getFirst("casauthenticationtoken")]
                ?.let {
                    200 to mapOf("ficheAccountManagerAndroid" to mapOf("prenom" to it.login.substringBefore("@"),
                        "nom" to "", "logins" to listOf(it.login), "lignesFixes" to emptyList<Any>(), "lignesMobiles" to emptyList<Any>()))
                } ?: (401 to mapOf("authErrorType" to "BAD_CREDENTIALS_EXCEPTION"))
            path.endsWith("/cdn/tutorialSettings") -> tutorials.map { (image, mode) -> mapOf("url" to "${baseUrl}cdn/image/${image.rank}", "displayMode" to mode) }
                .let { 200 to mapOf("mobile" to mapOf("imageList" to it), "tablet" to mapOf("imageList" to it)) }
            path.endsWith("/cdn/applications") -> 200 to applications
            path.endsWith("/cdn/legalDocuments") -> 200 to mapOf("mobile" to legalDocuments.keys.associateWith { "${baseUrl}cdn/legal/$it" })
            path.contains("/cdn/legal/") -> legalDocuments[path.substringAfterLast("/")]?.let { 200 to it } ?: (404 to mapOf("error" to "NOT_FOUND"))
            path.contains("/cdn/image/") -> tutorials.firstOrNull { "${it.first.rank}" == path.substringAfterLast("/") }
                ?.let { 200 to it.first } ?: (404 to mapOf("error" to "NOT_FOUND"))
            path.contains("/webmail/download/attachment") -> {
                val acc = tokens[p("castoken")] ?: return 200 to wrapStatus(status(420, "CAS_TOKEN_INVALID"))
                val list = if (p("IDMSG") != null) acc.find(p("FOLDER").orEmpty(), p("IDMSG")?.toLongOrNull())?.attachments else session
                list?.firstOrNull { it.rank.toString() == p("RANK") }?.let { 200 to it } ?: (200 to wrapStatus(status(307, "BAD_ID")))
            }
            path.contains("/webmail/xml/") && path.endsWith(".json") -> {
                val acc = tokens[p("castoken")] ?: return 200 to wrapStatus(status(420, "CAS_TOKEN_INVALID"))
                val user = ex.requestHeaders.getFirst("X-GoLiveAuth-user")
                if (!user.isNullOrEmpty() && !user.equals(acc.login, ignoreCase = true) &&
                    runCatching { String(Base64.getDecoder().decode(user)) }.getOrNull() != acc.login.lowercase())
                    return 200 to wrapStatus(status(401, "BAD_SECURITY_PARAM"))
                if (acc.rightsDisabled) return 200 to wrapStatus(status(412, "HTTP_RIGHT_DISABLED"))
                if (outOfService) return 200 to wrapStatus(status(500, "TECHNICAL_ERROR"))
                calls += path.substringAfterLast("/").removeSuffix(".json")
                val reply = webmail(acc, path.substringAfterLast("/").removeSuffix(".json"), p, params, files, session)
                    ?: return 404 to wrapStatus(status(404, "API_NOT_FOUND"))
                200 to wrap(if ("status" in reply) reply else reply + ("status" to status()))
            }
            path.contains("/optin/rest/1.0/") -> {
                // TCF v2 consent (iscgu get, cgusignev2 set) of the account the CAS token belongs to, named in the path
                val acc = tokens[ex.requestHeaders.getFirst("casauthenticationtoken")]
                val login = path.substringAfter("/1.0/").split("/").getOrNull(1).orEmpty() // plain or in base64, as the user header
                if (acc == null || (!login.equals(acc.login, true) && runCatching { String(Base64.getDecoder().decode(login)) }.getOrNull() != acc.login.lowercase()))
                    return 401 to mapOf("error" to "UNAUTHORIZED")
                if (path.contains("/cgusignev2/")) 200 to acc.consents.set(JsonParser.parseString(p("application/json") ?: "{}").asJsonObject)
                else 200 to acc.consents.reply()
            }
            else -> 404 to wrapStatus(status(404, "API_NOT_FOUND"))
        }
    }

    /** Reads or changes [login]'s consent choices. */
    fun <T> consents(login: String, use: Consents.() -> T): T = synchronized(this) { accounts.getValue(login.lowercase()).consents.use() }

    private fun wrapStatus(status: Any) = mapOf("response" to mapOf("status" to status))
    private fun wrap(payload: Map<String, Any?>) = mapOf("response" to payload)

    /** [START, END) when both are given ([START, END] for the header list, asked 0..29 for its first 30), else page PAGE (from 1) of NBDISPLAYMSG (45) mails. */
    private fun <T> slice(list: List<T>, p: (String) -> String?, endIncluded: Boolean = false): List<T> {
        val start = p("START")?.toIntOrNull(); val end = p("END")?.toIntOrNull()
        if (start != null && end != null) return list.drop(start).take(maxOf(0, end - start + if (endIncluded) 1 else 0))
        val n = p("NBDISPLAYMSG")?.toIntOrNull() ?: 45
        return list.drop(((p("PAGE")?.toIntOrNull() ?: 1) - 1) * n).take(n)
    }

    /** Runs [op] on each (folder, uid); replies with operationInfos, folderInfos and 112 if some uid is unknown. */
    private fun Account.bulk(ids: List<Pair<String, String>>, op: (Mail) -> Long?): Map<String, Any?> {
        val found = HashSet<String>(); val touched = ids.map { it.first }.toMutableList()
        val results = ids.map { (folder, uid) ->
            val m = find(folder, uid.trim().toLongOrNull())
            if (m != null) found += "$folder/$uid"
            Triple(folder, uid, m?.let { op(it).also { _ -> touched += it.folder } })
        }
        return mapOf(
            "operationInfos" to operationInfos(results, found), "folderInfos" to folderInfos(touched),
            "newId" to results.mapNotNull { it.third }.joinToString(","),
            "status" to if (found.size == ids.size) status() else status(112, "OK_BUT_ERRORS_FOUND")
        )
    }

    private fun webmail(
        acc: Account, op: String, p: (String) -> String?, params: Map<String, List<String>>,
        files: Map<String, Pair<String, ByteArray>>, compo: MutableList<Attachment>
    ): Map<String, Any?>? {
        val folder = p("FOLDER").orEmpty()
        val idList = { key: String -> p(key).orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { folder to it } }
        val taggedIds = (params["IDMSG[]"] ?: emptyList()).map { it.substringAfter("%") to it.substringBefore("%") }
        val mail = { acc.find(folder, p("IDMSG")?.toLongOrNull()) }
        return when (op) {
            "getVersion" -> emptyMap()
            "freeCompositionSpace" -> { compo.clear(); emptyMap() }
            "addAttachment" -> files["file"]?.let { (mime, bytes) ->
                val a = Attachment((compo.maxOfOrNull { it.rank } ?: 0) + 1, p("name") ?: "attachment", mime, bytes)
                compo += a
                mapOf("attachment" to attachmentJson(a, null))
            } ?: mapOf("status" to status(200, "PARAMETER_DEFAULT"))
            "deleteAttachment" -> if (p("TYPE") == "ALL" || compo.removeAll { it.rank.toString() == p("POSITION") }) {
                if (p("TYPE") == "ALL") compo.clear(); emptyMap()
            } else mapOf("status" to status(307, "BAD_ID"))
            "getFolderList" -> mapOf(
                "folderSystem" to acc.folders.values.filter { it.functionalName in SYSTEM_FOLDERS }.map { acc.folderJson(it) },
                "folderUser" to acc.folders.values.filter { it.functionalName !in SYSTEM_FOLDERS }.map { acc.folderJson(it) },
                "folderDedicated" to emptyList<Any>(), "folderVirtual" to VIRTUAL_FOLDERS.values.map { acc.folderJson(it) }, "folderSeparator" to "/"
            )
            "getMailHeaderList" -> (acc.folders[folder] ?: VIRTUAL_FOLDERS[folder])?.let {
                val all = acc.inFolder(folder)
                mapOf("folder" to folder, "nbMails" to all.size, "nbUnreadMessage" to all.count { it.unread },
                    "nbMailsInFolder" to all.size, "nbUnreadInFolder" to all.count { it.unread },
                    "size" to all.sumOf { it.size }, "mailHeader" to slice(all, p, endIncluded = true).map { headerJson(it) }, "sortBy" to 0)
            } ?: mapOf("status" to status(301, "BAD_FOLDER_NAME"))
            "getMail", "editMail" -> mail()?.let { m ->
                if (op == "getMail" && p("SET_READ_FLAG") != "false") m.unread = false
                if (op == "editMail") { compo.clear(); compo += m.attachments }
                mapOf("mail" to mailJson(m))
            } ?: mapOf("status" to status(300, "BAD_MAIL_ID"))
            "replyMail", "forwardMail" -> mail()?.let { m ->
                val quoted = "<br><blockquote>${m.body}</blockquote>"
                compo.clear(); if (op == "forwardMail") compo += m.attachments
                mapOf("mail" to if (op == "replyMail") mailJson(m, "Re: ${m.subject}", acc.login, m.from, "", quoted)
                    else mailJson(m, "Fwd: ${m.subject}", acc.login, "", "", quoted))
            } ?: mapOf("status" to status(300, "BAD_MAIL_ID"))
            "markAsRead", "markAsUnread" -> acc.bulk(idList("IDMSG")) { it.unread = op == "markAsUnread"; null }
            "createMailTag", "deleteMailTag" -> if (p("flagUser") == "NEWSLETTER")
                acc.bulk(taggedIds) { it.newsletter = op == "createMailTag"; null }
                else acc.bulk(idList("IDMSG")) { it.flagged = op == "createMailTag"; null }
            "moveMails" -> p("FOLDER_DEST")?.takeIf { it in acc.folders }?.let { dest -> acc.bulk(idList("uids")) { acc.move(it, dest) } }
                ?: mapOf("status" to status(301, "BAD_FOLDER_NAME"))
            "deleteMails" -> {
                val ids = if (p("all") == "true") acc.inFolder(folder).map { folder to it.id.toString() } else idList("uids")
                val toTrash = p("SAVE_INTO_TRASH") == "1" && folder != "SF_TRASH"
                acc.bulk(ids) { if (toTrash) acc.move(it, "SF_TRASH") else { acc.mails.remove(it); null } }
                    .let { it + ("trashUid" to it["newId"]) }
            }
            "signalAsSpamOrPhishing" -> {
                val dest = if (p("action") == "spam" || p("action") == "phishing") "SF_JUNK" else "SF_INBOX"
                acc.bulk(taggedIds) { if (it.folder == dest) null else acc.move(it, dest) }.let {
                    it + mapOf("totalMailToSignal" to taggedIds.size, "totalMailSendToVadeRetroSuccess" to taggedIds.size,
                        "folderDestFunctionalName" to dest)
                }
            }
            "unsubscribeNewsletter" -> acc.bulk(idList("IDMSG")) {
                it.newsletter = false
                if (p("move_to_trash") == "true" && it.folder != "SF_TRASH") acc.move(it, "SF_TRASH") else null
            }
            "searchMails" -> {
                val criteria = listOf("object", "body", "sender", "recipients").mapNotNull { k -> p(k)?.let { k to it.lowercase() } }
                val found = acc.mails.filter { m ->
                    (if (folder.isNotEmpty()) m.folder == folder else m.folder != "SF_JUNK" && m.folder != "SF_TRASH") &&
                        criteria.any { (k, v) ->
                            when (k) { "object" -> m.subject; "body" -> m.body; "sender" -> m.from; else -> m.to + " " + m.cc }
                                .lowercase().contains(v)
                        }
                }.sortedByDescending { it.date }
                mapOf("nbMails" to found.size, "nbUnreadMessage" to found.count { it.unread },
                    "mailHeader" to slice(found, p).map { headerJson(it) }, "sortBy" to 0)
            }
            "saveAsDraft", "sendMail" -> {
                val draftId = p(if (op == "sendMail") "DRAFT_ID" else "IDMSG")?.toLongOrNull()
                acc.find("SF_DRAFT", draftId)?.let { acc.mails.remove(it) }
                val from = p("msg_from").takeUnless { it.isNullOrBlank() } ?: acc.login
                val to = p("msg_to").orEmpty(); val cc = p("msg_cc").orEmpty()
                val subject = p("msg_subject").orEmpty(); val body = p("msg_body").orEmpty()
                val recipients = emailsIn("$to, $cc, ${p("msg_bcc").orEmpty()}").distinct()
                if (op == "sendMail" && recipients.isEmpty()) return mapOf("status" to status(318, "BAD_MAIL_RECIPIENTS"))
                val attached = compo.toList()
                val m = Mail(acc.nextId(), if (op == "sendMail") "SF_OUTBOX" else "SF_DRAFT", from, to, cc, subject, body, Date(), false, attachments = attached)
                acc.mails += m
                if (op == "saveAsDraft") return mapOf("id" to idJson(m), "folderInfos" to acc.folderInfos(listOf("SF_DRAFT")))
                compo.clear()
                // Only recipients who have an account on this server get the mail, and their copy
                // goes straight into their SF_INBOX. A real mail service delivers to any valid
                // address. Here every other address gets nothing, yet it is still listed in
                // sentAddress.
                for (r in recipients) accounts[r]?.let { it.mails += Mail(it.nextId(), "SF_INBOX", from, to, cc, subject, body, Date(), true, attachments = attached) }
                mapOf("uidInOutbox" to m.id, "sentAddress" to recipients.joinToString(","), "unsentAddress" to "",
                    "invalidAddress" to (splitAddresses(to) + splitAddresses(cc)).filter { '@' !in it }.joinToString(","),
                    "folderInfos" to acc.folderInfos(listOf("SF_OUTBOX", "SF_DRAFT")))
            }
            "createFolder" -> {
                val name = p("folderName").orEmpty(); val parent = p("parentFolderName")?.let { "UF_$it" }?.takeIf { it in acc.folders } // the parent's name below UF_
                val fn = if (parent != null && parent.startsWith("UF_")) "$parent/$name" else "UF_$name"
                if (name.isBlank() || fn in acc.folders) mapOf("status" to status(320, "NAME_ALREADY_USED"))
                else { acc.folders[fn] = Folder(fn, name, parent?.takeIf { it.startsWith("UF_") }); mapOf("folder" to fn) }
            }
            "renameFolder" -> {
                val old = p("oldFolderName").orEmpty(); val name = p("newFolderDisplayName").orEmpty()
                val f = acc.folders[old]?.takeIf { old.startsWith("UF_") } ?: return mapOf("status" to status(301, "BAD_FOLDER_NAME"))
                val fn = (f.father?.let { "$it/" } ?: "UF_") + name
                if (fn in acc.folders) return mapOf("status" to status(320, "NAME_ALREADY_USED"))
                val renamed = { s: String -> if (s == old || s.startsWith("$old/")) fn + s.removePrefix(old) else s }
                val all = acc.folders.values.toList(); acc.folders.clear()
                all.forEach { acc.folders[renamed(it.functionalName)] = Folder(renamed(it.functionalName),
                    if (it === f) name else it.name, it.father?.let(renamed)) }
                acc.mails.forEach { it.folder = renamed(it.folder) }
                mapOf("newFolderFunctionnalName" to fn)
            }
            "deleteFolder" -> {
                val fn = p("FOLDER_0").orEmpty()
                if (!fn.startsWith("UF_") || fn !in acc.folders) return mapOf("status" to status(301, "BAD_FOLDER_NAME"))
                val gone = { s: String -> s == fn || s.startsWith("$fn/") }
                acc.folders.keys.removeAll(gone); acc.mails.removeAll { gone(it.folder) }
                emptyMap()
            }
            "getListContact" -> if (p("withGroups") == "true")
                mapOf("idAB" to 1, "listContact" to acc.groups.map { (id, name) -> acc.groupJson(id, name) }, "nbContact" to acc.groups.size, "sortBy" to 0)
                else mapOf("idAB" to 1, "listContact" to acc.contacts.map { (id, c) -> contactJson(id, c) },
                    "nbContact" to acc.contacts.size, "sortBy" to 0)
            "createContact" -> {
                val id = p("idContact")?.toLongOrNull()?.takeIf { it in acc.contacts } ?: ((acc.contacts.keys.maxOrNull() ?: 0L) + 1)
                acc.contacts[id] = listOf("firstname", "surname", "email1", "email2", "workemail1", "workemail2",
                    "emailPref", "company", "function", "photo").associateWith { p(it) } + ("groups" to acc.contacts[id]?.get("groups"))
                mapOf("idAB" to 1, "idContact" to id)
            }
            "getContact" -> acc.contacts[p("idContact")?.toLongOrNull()]?.let { mapOf("contact" to contactJson(p("idContact")!!.toLong(), it)) }
                ?: mapOf("status" to status(307, "BAD_ID"))
            "deleteContact" -> {
                val (done, notDone) = params["CARDID"].orEmpty().partition { acc.contacts.remove(it.toLongOrNull()) != null }
                mapOf("deletedContacts" to done.joinToString(","), "notDeletedContacts" to notDone.joinToString(","))
            }
            else -> acc.preferences(op, p)
        }
    }

    companion object {
        /** Starts on 127.0.0.1, on [port] or (0) any free port. */
        fun start(port: Int = 0): LocalMailServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = LocalMailServer(http)
            http.createContext("/") { server.handle(it) }
            http.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-mail-server").apply { isDaemon = true } }
            http.start()
            return server
        }
    }
}

/** Runs the server alone: args [port (8080)] [login (demo@mail.example)] [password (demo)]. */
fun main(args: Array<String>) {
    val server = LocalMailServer.start(args.getOrNull(0)?.toInt() ?: 8080)
    val login = args.getOrNull(1) ?: "demo@mail.example"
    val password = args.getOrNull(2) ?: "demo"
    server.addAccount(login, password)
    server.addMail(login, "SF_INBOX", "\"Serveur local\" <server@mail.example>", "Bienvenue", "<p>Premier message.</p>")
    println("Local mail server at ${server.baseUrl} - account $login / $password - CAS token: POST ${server.baseUrl}cas/token")
}

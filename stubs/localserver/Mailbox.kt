// Stand-in for the mail backend (not served): the in-memory state of the local mail server
// (accounts, folders, mails, contacts) and the JSON shapes the app's ws/ DTOs read.
package localserver

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** System folders by the functional names the app uses, with display names. */
internal val SYSTEM_FOLDERS = linkedMapOf(
    "SF_INBOX" to "Boîte de réception", "SF_DRAFT" to "Brouillons", "SF_OUTBOX" to "Messages envoyés",
    "SF_JUNK" to "Courrier indésirable", "SF_TRASH" to "Corbeille"
)

/** Virtual folders: the inbox's mails that are not newsletters (pertinent mode) and its newsletters. */
internal val VIRTUAL_FOLDERS = mapOf(
    "VF_pertinent" to Folder("VF_pertinent", "Prioritaires", null), "VF_newsletter" to Folder("VF_newsletter", "Newsletters", null)
)

internal class Attachment(val rank: Int, val name: String, val mimeType: String, val bytes: ByteArray)

internal class Mail(
    var id: Long, var folder: String, val from: String, val to: String, val cc: String,
    val subject: String, val body: String, val date: Date, var unread: Boolean,
    var flagged: Boolean = false, var newsletter: Boolean = false, val attachments: List<Attachment> = emptyList()
) {
    val size: Long get() = (subject.toByteArray().size + body.toByteArray().size + 200 + attachments.sumOf { it.bytes.size }).toLong()
}

internal class Folder(val functionalName: String, var name: String, val father: String?)

internal class Account(val login: String, var password: String) {
    var rightsDisabled = false
    val folders = LinkedHashMap<String, Folder>()
    val mails = mutableListOf<Mail>()
    val contacts = LinkedHashMap<Long, Map<String, String?>>()
    val preferences = Preferences(login)
    val consents = Consents()
    val groups = LinkedHashMap<Long, String>()
    private var lastId = 0L

    init { SYSTEM_FOLDERS.forEach { (fn, name) -> folders[fn] = Folder(fn, name, null) } }

    fun nextId() = ++lastId

    fun inFolder(folder: String) =
        mails.filter { if (folder in VIRTUAL_FOLDERS) it.folder == "SF_INBOX" && it.newsletter == (folder == "VF_newsletter") else it.folder == folder }.sortedWith(compareByDescending<Mail> { it.date }.thenByDescending { it.id })

    fun find(folder: String, id: Long?) = mails.firstOrNull { it.folder == folder && it.id == id }

    /** A mail moved gets a new uid in its new folder, as on an IMAP store. */
    fun move(mail: Mail, dest: String): Long {
        mail.folder = dest
        mail.id = nextId()
        return mail.id
    }
}

internal fun status(code: Int = 100, mnemo: String = "OK") = mapOf("code" to code, "mnemo" to mnemo)

internal fun dateText(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(date)

/** Address lists as the app sends them: quoted addresses joined with ", ". */
internal fun splitAddresses(list: String?): List<String> =
    list.orEmpty().split(Regex(""",(?=(?:[^"]*"[^"]*")*[^"]*$)""")).map { it.trim() }.filter { it.isNotEmpty() }

internal fun emailsIn(list: String?): List<String> =
    Regex("""[^\s<>",;]+@[^\s<>",;]+""").findAll(list.orEmpty()).map { it.value.lowercase() }.toList()

internal fun Account.folderJson(f: Folder): Map<String, Any?> {
    val ms = inFolder(f.functionalName)
    return mapOf(
        "name" to f.name, "functionalName" to f.functionalName, "fatherFunctionalName" to f.father,
        "size" to ms.sumOf { it.size }, "totalNbMessage" to ms.size, "unreadMessage" to ms.count { it.unread }
    )
}

internal fun Account.folderInfos(names: Collection<String>) =
    mapOf("folder" to names.distinct().mapNotNull { folders[it] }.map { folderJson(it) })

internal fun idJson(m: Mail) = mapOf("folder" to m.folder, "msgId" to m.id)

internal fun headerJson(m: Mail) = mapOf(
    "@readable" to true, "id" to idJson(m), "priority" to 3, "subject" to m.subject, "from" to m.from,
    "to" to m.to, "cc" to m.cc, "size" to m.size, "date" to dateText(m.date), "unread" to m.unread,
    "flagged" to m.flagged, "replied" to false, "forwarded" to false, "hasAttachment" to m.attachments.isNotEmpty(),
    "attachmentNumber" to m.attachments.size, "isNewsletter" to m.newsletter, "unsubscribeNewsletterOk" to m.newsletter
)

/** MailDTO; subject, recipients and body can be given for a reply/forward composed from [m]. */
internal fun mailJson(
    m: Mail, subject: String = m.subject, from: String = m.from, to: String = m.to,
    cc: String = m.cc, body: String = m.body
) = mapOf(
    "header" to mapOf(
        "id" to idJson(m), "priority" to 3, "subject" to subject,
        "fromList" to mapOf("froms" to splitAddresses(from)), "toList" to mapOf("tos" to splitAddresses(to)),
        "ccList" to mapOf("ccs" to splitAddresses(cc)), "size" to m.size, "date" to dateText(m.date),
        "unread" to m.unread, "flagged" to m.flagged, "hasAttachment" to m.attachments.isNotEmpty(), "replied" to false,
        "forwarded" to false, "attachmentNumber" to m.attachments.size, "isNewsletter" to m.newsletter,
        "unsubscribeNewsletterOk" to m.newsletter
    ),
    "attachment" to m.attachments.map { attachmentJson(it, m) }, "message" to body
)

/** AttachmentDTO; its link (relative to "<base>webmail/") names the mail, or the composition space when [m] is null. */
internal fun attachmentJson(a: Attachment, m: Mail?) = mapOf(
    "attachmentName" to a.name, "attachmentSize" to a.bytes.size.toLong(), "mimeType" to a.mimeType, "rank" to a.rank.toString(),
    "attachmentLink" to "download/attachment?" +
        (m?.let { "FOLDER=${URLEncoder.encode(it.folder, "UTF-8")}&IDMSG=${it.id}&" } ?: "") + "RANK=${a.rank}"
)

/** operationInfos: per source folder, each uid with status "100" (and its new uid) or "300" when unknown. */
internal fun operationInfos(results: List<Triple<String, String, Long?>>, found: Set<String>) = mapOf(
    "msgsInfos" to results.groupBy { it.first }.map { (folder, rs) ->
        mapOf("folder" to folder, "msgList" to mapOf("msg" to rs.map { (_, uid, newUid) ->
            mapOf("uid" to uid, "status" to if ("$folder/$uid" in found) "100" else "300", "newUid" to newUid?.toString())
        }))
    }
)

internal fun contactJson(id: Long, c: Map<String, String?>) = mapOf(
    "id" to mapOf("idAB" to 1, "idContact" to id), "firstName" to c["firstname"], "surname" to c["surname"],
    "email1" to c["email1"], "email2" to c["email2"], "workEmail1" to c["workemail1"],
    "workEmail2" to c["workemail2"], "emailPref" to c["emailPref"]?.toIntOrNull(), "company" to c["company"],
    "function" to c["function"], "photo" to c["photo"], "groups" to c["groups"], "isGroup" to "false"
)

/** GroupDTO: its members are the contacts whose "groups" name its id. */
internal fun Account.groupJson(id: Long, name: String) = mapOf(
    "id" to mapOf("idAB" to 1, "idGroup" to id), "displayName" to name, "isGroup" to true,
    "nbContact" to contacts.values.count { c -> c["groups"].orEmpty().split(",").contains("$id") }
)

package com.welvelia.android.lordatia.app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.ui.editor.ComposerJsBridge
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Writing, replying to and sending mail from the main screen, against the local server; each class runs in a fresh app process (the composer would not show a second test's draft). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class ComposerFixture {

    protected lateinit var server: LocalMailServer
    protected val login = "demo@mail.example"
    protected val friend = "bob@mail.example"
    protected var screen: ActivityController<LordaTiaAppActivity>? = null

    @Before
    fun setUp() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        server.addAccount(friend, "bob")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        // a device's shared storage, where attachments are copied
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    }

    /** Once the composer shows: its sending runs endless animations, whose frames then run only as the clock moves. */
    protected fun pauseFrames() = org.robolectric.shadows.ShadowChoreographer.setPaused(true)

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        server.stop()
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun openApp(): LordaTiaAppActivity = mainScreen(login).also { screen = it }.setup().get()

    protected fun roots(v: View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The composer's nodes. */
    protected fun composeNodes(activity: LordaTiaAppActivity): List<SemanticsNode> {
        val to = activity.getString(R.string.mail_header_to)
        return roots(activity.window.decorView).map { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.filter { n -> n.any { texts(it).contains(to) } }.flatten()
    }

    /** Waits until the composer's draft, stored 2 s after each edit, passes [check] (the screen reloads the stored draft on each write). */
    protected fun draftStored(check: (mail.model.Mail) -> Boolean) = assertTrue(waitFor(90000) {
        kotlinx.coroutines.runBlocking { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).mailDao().findMailsByStates(arrayOf(mail.model.DraftState.EDITING)) }.any(check)
    })

    /** Types [text] into the composer's field labelled [label]. */
    protected fun type(activity: LordaTiaAppActivity, label: Int, text: String) {
        val name = activity.getString(label)
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).contains(name) && SemanticsActions.SetText in it.config } })
        composeNodes(activity).first { texts(it).contains(name) && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Robolectric does not draw, where Compose lays out changed text: laid out again, the field's layout holds its text
        // (a field focused later, as when the screen is left, reads its layout at the text's offsets)
        roots(activity.window.decorView).forEach { (it as View).requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    /** The editor page's bridge, as its script calls it on each change of the body. */
    internal fun editorBridge(activity: LordaTiaAppActivity): ComposerJsBridge {
        fun find(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertTrue(waitFor { find(activity.window.decorView) != null })
        return shadowOf(find(activity.window.decorView)!!).getJavascriptInterface("MailEditFragment") as ComposerJsBridge
    }

    /** The control panel's file button (its last button) opens the file picker, which returns [name]. */
    protected fun attachFile(activity: LordaTiaAppActivity, name: String, text: String) {
        pickFile(activity, name, text)
        assertTrue(waitFor { texts(activity.window.decorView).contains(name) })
    }

    protected fun pickFile(activity: LordaTiaAppActivity, name: String, text: String) {
        val file = java.io.File(activity.cacheDir, name).apply { writeText(text) }
        composeNodes(activity).last { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == android.content.Intent.ACTION_CHOOSER }.intent
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
    }

    /** Once the [senders] addresses of the account are fetched, the list's compose button opens the composer, its draft loaded (the From line shows). */
    protected fun compose(activity: LordaTiaAppActivity, senders: Int = 1) {
        val dao = MailDatabase.getInstance(RuntimeEnvironment.getApplication()).fromAddressDao()
        assertTrue(waitFor(90000) { kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { dao.getAddresses() }.size == senders })
        assertTrue(waitFor { activity.findViewById<View>(R.id.mailbox_compose_btn)?.isShown == true })
        activity.findViewById<View>(R.id.mailbox_compose_btn)!!.performClick()
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).any { t -> t.contains("From: demo") } } })
        pauseFrames()
    }

    /** The dialog shown on top, once it offers [label]. */
    protected fun dialogOffering(label: String): android.app.Dialog {
        val dialog = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing && texts(d.window!!.decorView).contains(label) } }
        assertTrue(waitFor(90000) { dialog() != null })
        return dialog()!!
    }

    /** Clicks [label] in the dialog shown. */
    protected fun clickInDialog(label: String) {
        roots(dialogOffering(label).window!!.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { texts(it).contains(label) && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The nodes of the windows shown over the activity's (a menu's popup). */
    protected fun popupNodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.flatMap { roots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Opens the menu of the list's row of [subject] and picks [item] in it: the composer opens with a subject starting with [prefix]. */
    protected fun rowMenu(activity: LordaTiaAppActivity, subject: String, item: Int, prefix: String) {
        val list = activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!!
        // once a composer shown before is closed; a row being bound again shows no menu yet
        val before = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(waitFor(90000) {
            composeNodes(activity).isEmpty() && (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(subject) }
                ?.findViewById<View>(R.id.mailbox_item_more_action_btn)?.performClick() == true && org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu() !== before
        })
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        // where the row's body is not stored yet, a sheet offers to go on without it
        pauseFrames()
        val sheet = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.bs_action1_btn)?.takeIf { it.isShown } }
        assertTrue(waitFor(90000) { sheet() != null || composeNodes(activity).isNotEmpty() })
        sheet()?.performClick()
        assertTrue(waitFor(90000) { composeNodes(activity).any { it.config.toString().contains("EditableText : $prefix") } })
    }

    /** Opens [link] with the app as a device would (at LordaTiaMain): the composer shows [subject], and the mail sent from it reaches [recipient]. */
    protected fun sendFromMailtoLink(link: String, recipient: String, subject: String) {
        StartProgram.returningUser(login, "demo")
        StartProgram.startFirebase()
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
        val intent = android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse(link))
        val main = org.robolectric.Robolectric.buildActivity(com.welvelia.android.lordatia.activity.LordaTiaMain::class.java, intent).setup().get()
        val next = StartProgram.waitForNextActivity(main, 20000)!!
        val activity = org.robolectric.Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).also { screen = it }.setup().get()
        assertTrue(waitFor(90000) { composeNodes(activity).any { it.config.toString().contains("EditableText : $subject,") } })
        pauseFrames()
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(recipient, "SF_INBOX") == listOf(subject) })
    }
}

class ComposeTest : ComposerFixture() {

    /** The list's compose button opens the composer; an address that is none is refused; a mail written there is sent, lands in Sent and in the recipient's inbox. */
    @Test
    fun aNewMailIsSentToAnotherAccount() {
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_to, "bob at mail")
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        dialogOffering(activity.getString(R.string.error_email_format))
        clickInDialog(activity.getString(R.string.btn_close))
        type(activity, R.string.mail_header_to, friend)
        type(activity, R.string.mail_header_subject, "Hello Bob")
        draftStored { it.subject == "Hello Bob" }
        editorBridge(activity).onMailTextChanged("<p>See you tomorrow.</p>")
        draftStored { it.message?.contains("See you tomorrow.") == true }
        attachFile(activity, "plan.txt", "the plan")
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(30000) { server.subjects(friend, "SF_INBOX") == listOf("Hello Bob") })
        assertEquals("<p>See you tomorrow.</p>" to listOf("plan.txt"), server.content(friend, "Hello Bob"))
        assertEquals(listOf("Hello Bob"), server.subjects(login, "SF_OUTBOX"))
        // the sent confirmation shows on the main screen
        assertTrue(waitFor { texts(activity.window.decorView).contains(activity.getString(R.string.notifications_send_success)) })
    }
}

class ReplyForwardTest : ComposerFixture() {

    /** From a mail's row whose body is not stored (the sheet's "continue"), the reply goes to its sender and the forward to another account. */
    @Test
    fun aReplyGoesToTheSenderAndAForwardToAnotherAccount() {
        server.addAccount("carol@mail.example", "carol")
        server.addMail(login, "SF_INBOX", friend, "Lunch?", "<p>At noon?</p>")
        val activity = openApp()
        rowMenu(activity, "Lunch?", R.id.action_mail_reply_delegate, activity.getString(R.string.subject_prefix_reply, "Lunch?"))
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("RE: Lunch?") })
        rowMenu(activity, "Lunch?", R.id.action_mail_forward_delegate, activity.getString(R.string.subject_prefix_forward, "Lunch?"))
        type(activity, R.string.mail_header_to, "carol@mail.example")
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects("carol@mail.example", "SF_INBOX") == listOf("TR: Lunch?") })
    }
}

class MailtoLinkTest : ComposerFixture() {

    /** A mailto: link opened with the app starts it at LordaTiaMain and reaches the composer, filled from the link. */
    @Test
    fun aMailtoLinkOpensTheComposer() = sendFromMailtoLink("mailto:$friend?subject=Hi", friend, "Hi")
}

class MailtoPlusSignTest : ComposerFixture() {

    /** A mailto: link's plus signs stay as written, in the address and in the subject. */
    @Test
    fun aMailtoLinkKeepsItsPlusSigns() {
        val tagged = "bob+lists@mail.example"
        server.addAccount(tagged, "demo")
        sendFromMailtoLink("mailto:$tagged?subject=1+1", tagged, "1+1")
    }
}

class CloseComposerTest : ComposerFixture() {

    /** Closing a changed draft asks first: keep editing stays, save puts it in the server's drafts, discard drops it. */
    @Test
    fun closingTheComposerKeepsSavesOrDiscardsTheDraft() {
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_to, friend)
        type(activity, R.string.mail_header_subject, "Kept")
        draftStored { it.subject == "Kept" }
        val save = activity.getString(R.string.dialog_confirm_save_draft)
        activity.onBackPressedDispatcher.onBackPressed()
        dialogOffering(save).onBackPressed()
        assertTrue(waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true })
        assertTrue(composeNodes(activity).isNotEmpty())
        activity.onBackPressedDispatcher.onBackPressed()
        clickInDialog(save)
        assertTrue(waitFor(90000) { server.subjects(login, "SF_DRAFT") == listOf("Kept") })
        compose(activity)
        type(activity, R.string.mail_header_subject, "Dropped")
        draftStored { it.subject == "Dropped" }
        activity.onBackPressedDispatcher.onBackPressed()
        clickInDialog(activity.getString(R.string.dialog_confirm_delete_draft))
        val dao = MailDatabase.getInstance(RuntimeEnvironment.getApplication()).mailDao()
        assertTrue(waitFor(90000) { kotlinx.coroutines.runBlocking { dao.findMailsByStates(mail.model.DraftState.values()) }.none { it.subject == "Dropped" } })
        assertTrue(waitFor { activity.findViewById<View>(R.id.mailbox_compose_btn)?.isShown == true })
        assertEquals(listOf("Kept"), server.subjects(login, "SF_DRAFT"))
    }
}

class DraftEditTest : ComposerFixture() {

    /** A draft opened from the Drafts folder is changed and sent: it leaves the server's drafts and reaches its recipient. */
    @Test
    fun aDraftIsEditedAndSent() {
        server.addMail(login, "SF_DRAFT", login, "Plan", "<p>first</p>")
        val activity = openApp()
        assertTrue(waitFor { (activity.findViewById<android.view.ViewGroup>(R.id.navigation_drawer_compose_view)?.childCount ?: 0) > 0 })
        MailboxTest.clickDrawer(activity, "Drafts")
        assertTrue(waitFor(90000) { texts(activity.window.decorView).contains("Plan") })
        MailboxTest.act(activity.window.decorView, "Plan")
        assertTrue(waitFor(90000) { composeNodes(activity).any { it.config.toString().contains("EditableText : Plan") } })
        pauseFrames()
        type(activity, R.string.mail_header_subject, "Plan v2")
        draftStored { it.subject == "Plan v2" }
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(login, "SF_INBOX") == listOf("Plan v2") })
        assertEquals(emptyList<String>(), server.subjects(login, "SF_DRAFT"))
    }
}

class FromAliasTest : ComposerFixture() {

    /** The From line offers the aliases of the server's preferences; a mail sent from one has it as its sender. */
    @Test
    fun aMailIsSentFromAnAlias() {
        val alias = "demo.news@mail.example"
        server.preferences(login) { aliases += localserver.Alias(nextId(), alias, "Demo News", 3) }
        val activity = openApp()
        compose(activity, senders = 2)
        type(activity, R.string.mail_header_to, friend)
        type(activity, R.string.mail_header_subject, "News")
        draftStored { it.subject == "News" }
        // the first tap shows the Cc and Bcc lines, the next one the addresses
        val from = { composeNodes(activity).first { n -> texts(n).any { it.startsWith("From: ") } && SemanticsActions.OnClick in n.config } }
        from().config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(waitFor { composeNodes(activity).any { texts(it).contains(activity.getString(R.string.mail_header_cc)) } })
        from().config[SemanticsActions.OnClick].action!!.invoke()
        val item = { popupNodes().firstOrNull { n -> texts(n).contains("Demo News <$alias>") && SemanticsActions.OnClick in n.config } }
        assertTrue(waitFor(90000) { item() != null })
        item()!!.config[SemanticsActions.OnClick].action!!.invoke()
        draftStored { it.from?.firstOrNull()?.email == alias }
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("News") })
        assertEquals("\"Demo News\" <$alias>", server.sender(friend, "News"))
    }
}

class ComposerAttachmentsTest : ComposerFixture() {

    /** A file of a forbidden kind is refused with a message; an attachment deleted from its menu is not sent. */
    @Test
    fun aForbiddenFileIsRefusedAndADeletedAttachmentIsNotSent() {
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_to, friend)
        type(activity, R.string.mail_header_subject, "Files")
        draftStored { it.subject == "Files" }
        pickFile(activity, "run.exe", "program")
        dialogOffering(activity.getString(R.string.error_attachment_forbidden_addition))
        clickInDialog(activity.getString(R.string.btn_close))
        attachFile(activity, "plan.txt", "the plan")
        // the chip's button opens its menu
        val chip = composeNodes(activity).first { texts(it).contains("plan.txt") && SemanticsActions.OnClick in it.config }
        nodes(chip).drop(1).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        clickInDialog(activity.getString(R.string.btn_delete))
        assertTrue(waitFor { !texts(activity.window.decorView).contains("plan.txt") })
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Files") })
        assertEquals(emptyList<String>(), server.content(friend, "Files")!!.second)
    }
}

class RecipientSuggestionTest : ComposerFixture() {

    /** Letters typed in To offer the matching contacts of the account; the one picked becomes the recipient. */
    @Test
    fun aSuggestedContactReceivesTheMail() {
        server.addContact(login, mapOf("firstname" to "Bob", "surname" to "Hall", "email1" to friend))
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_subject, "Suggested")
        draftStored { it.subject == "Suggested" }
        type(activity, R.string.mail_header_to, "hal")
        val item = { composeNodes(activity).firstOrNull { n -> texts(n).any { it.contains("Hall") } && SemanticsActions.OnClick in n.config } }
        assertTrue(waitFor(90000) { item() != null })
        item()!!.config[SemanticsActions.OnClick].action!!.invoke()
        draftStored { it.tos.orEmpty().any { c -> c.email == friend } && it.subject == "Suggested" }
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Suggested") })
    }
}

class RecipientActionsTest : ComposerFixture() {

    /** A recipient typed in the composer offers to create a contact, whose screen opens from the composer. */
    @Test
    fun aTypedRecipientOpensTheContactScreen() {
        val activity = openApp()
        compose(activity)
        type(activity, R.string.mail_header_to, "carol@mail.example")
        val to = activity.getString(R.string.mail_header_to)
        composeNodes(activity).first { texts(it).contains(to) && SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!.invoke()
        draftStored { it.tos.orEmpty().any { c -> c.email == "carol@mail.example" } }
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).contains("carol@mail.example, ") && SemanticsActions.OnClick in it.config } })
        act(activity.window.decorView, "carol@mail.example, ")
        clickInDialog(activity.getString(R.string.dialog_confirm_new_contact))
        assertTrue(waitFor(90000) { activity.findNavController(R.id.app_host_fragment).currentDestination?.id == R.id.contact_detail_fragment })
    }
}

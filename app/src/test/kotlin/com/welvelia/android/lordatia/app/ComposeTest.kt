package com.welvelia.android.lordatia.app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import app.ui.editor.ComposerJsBridge
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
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

/** Jobs D1-D7: writing, replying to and sending mail from the main screen, against the local server; each class runs in a fresh app process. */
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
        // the sending shows endless animations: frames run only as the test moves the clock
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
    }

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

    /** The composer's nodes. */
    protected fun composeNodes(activity: LordaTiaAppActivity): List<SemanticsNode> {
        fun roots(v: View): List<RootForTest> = when (v) {
            is RootForTest -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        val to = activity.getString(R.string.mail_header_to)
        return roots(activity.window.decorView).map { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.filter { n -> n.any { texts(it).contains(to) } }.flatten()
    }

    /** Types [text] into the composer's field labelled [label]. */
    protected fun type(activity: LordaTiaAppActivity, label: Int, text: String) {
        val name = activity.getString(label)
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).contains(name) && SemanticsActions.SetText in it.config } })
        composeNodes(activity).first { texts(it).contains(name) && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the draft is stored as [check] accepts it: edits are saved a moment after typing, and a stored copy shown meanwhile would replace them. */
    protected fun draftStored(check: (mail.model.Mail) -> Boolean) = assertTrue(waitFor(90000) {
        kotlinx.coroutines.runBlocking { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).mailDao().findMailsByStates(arrayOf(mail.model.DraftState.EDITING)) }.any(check)
    })

    /** The editor page's bridge, as its script calls it on each change of the body. */
    internal fun editorBridge(activity: LordaTiaAppActivity): ComposerJsBridge {
        fun find(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertTrue(waitFor { find(activity.window.decorView) != null })
        return shadowOf(find(activity.window.decorView)!!).getJavascriptInterface("MailEditFragment") as ComposerJsBridge
    }

    /** The control panel's file button (its last button) opens the file picker, which returns [name]. */
    protected fun attachFile(activity: LordaTiaAppActivity, name: String, text: String) {
        val file = java.io.File(activity.cacheDir, name).apply { writeText(text) }
        composeNodes(activity).last { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == android.content.Intent.ACTION_CHOOSER }.intent
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        assertTrue(waitFor { texts(activity.window.decorView).contains(name) })
    }
}

class ComposeTest : ComposerFixture() {

    /** D1, D3: the list's compose button opens the composer; a mail written there is sent, lands in Sent and in the recipient's inbox. */
    @Test
    fun aNewMailIsSentToAnotherAccount() {
        val activity = openApp()
        assertTrue(waitFor { activity.findViewById<View>(R.id.mailbox_compose_btn)?.isShown == true })
        activity.findViewById<View>(R.id.mailbox_compose_btn)!!.performClick()
        // the new draft is stored and shown (its From line names the account) before anything is typed
        assertTrue(waitFor(90000) { composeNodes(activity).any { texts(it).contains("From: demo") } })
        type(activity, R.string.mail_header_to, friend)
        type(activity, R.string.mail_header_subject, "Hello Bob")
        draftStored { it.subject == "Hello Bob" }
        editorBridge(activity).onMailTextChanged("<p>See you tomorrow.</p>")
        draftStored { it.message.orEmpty().contains("See you tomorrow.") }
        attachFile(activity, "plan.txt", "the plan")
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Hello Bob") })
        assertEquals("<p>See you tomorrow.</p>" to listOf("plan.txt"), server.content(friend, "Hello Bob"))
        assertEquals(listOf("Hello Bob"), server.subjects(login, "SF_OUTBOX"))
        // the sent confirmation shows on the main screen
        assertTrue(waitFor { texts(activity.window.decorView).contains(activity.getString(R.string.notifications_send_success)) })
    }
}

class ReplyForwardTest : ComposerFixture() {

    /** Opens the menu of the list's row of [subject] and picks [item] in it: the composer opens with a subject starting with [prefix]. */
    private fun rowMenu(activity: LordaTiaAppActivity, subject: String, item: Int, prefix: String) {
        val list = activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!!
        assertTrue(waitFor { texts(list).contains(subject) })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(subject) }
        row.findViewById<View>(R.id.mailbox_item_more_action_btn)!!.performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        // where the row's body is not stored yet, a sheet offers to go on without it
        val sheet = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.bs_action1_btn)?.takeIf { it.isShown } }
        assertTrue(waitFor(90000) { sheet() != null || composeNodes(activity).isNotEmpty() })
        sheet()?.performClick()
        assertTrue(waitFor(90000) { composeNodes(activity).any { it.config.toString().contains("EditableText : $prefix") } })
    }

    /** D2: from a mail's row whose body is not stored (the sheet's "continue"), the reply goes to its sender and the forward to another account. */
    @Test
    fun aReplyGoesToTheSenderAndAForwardToAnotherAccount() {
        server.addAccount("carol@mail.example", "carol")
        server.addMail(login, "SF_INBOX", friend, "Lunch?", "<p>At noon?</p>")
        // a progress dialog with an endless animation shows while the row's body is looked up (the choreographer is paused)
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

    /** A2: a mailto: link opened with the app starts it at LordaTiaMain and reaches the composer, filled from the link. */
    @Test
    fun aMailtoLinkOpensTheComposer() {
        StartProgram.returningUser(login, "demo")
        StartProgram.startFirebase()
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
        val link = android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:$friend?subject=Hi"))
        val main = org.robolectric.Robolectric.buildActivity(com.welvelia.android.lordatia.activity.LordaTiaMain::class.java, link).setup().get()
        val next = StartProgram.waitForNextActivity(main, 20000)!!
        val activity = org.robolectric.Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).also { screen = it }.setup().get()
        assertTrue(waitFor(90000) { composeNodes(activity).any { it.config.toString().contains("EditableText : Hi,") } })
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects(friend, "SF_INBOX") == listOf("Hi") })
    }
}

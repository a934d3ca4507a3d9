package com.welvelia.android.lordatia.app

import android.Manifest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.startup.InitializationProvider
import com.chauthai.swipereveallayout.SwipeRevealLayout
import app.mailbox.MailboxAdapter
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import mail.model.Action
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the drawer shows all its entries
class MailboxTest {

    private lateinit var server: LocalMailServer
    private val login = "box@mail.example"
    private var screen: ActivityController<LordaTiaAppActivity>? = null

    @Before
    fun setUp() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
    }

    @After
    fun tearDown() {
        // the screen is stopped, as when the user leaves it, and its list let go: the database wiped
        // below changes no rows that a late layout pass would still lay out
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        server.stop()
        // the database is a process singleton that outlives the test's application: the account's mails and folders are dropped
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        // what the test's screen still has to lay out runs now, while there is an application, not in
        // the next test's set-up
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun post(path: String): String {
        val http = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        return http.inputStream.reader().readText()
    }

    private fun token() = Regex("\"token\":\"([^\"]+)\"").find(post("cas/token?login=$login&password=demo"))!!.groupValues[1]

    private fun openApp(): LordaTiaAppActivity = mainScreen(login).also { screen = it }.setup().get()

    /** A returning user sees the inbox listing the server's mails. */
    @Test
    fun inboxListsTheServersMails() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        server.addMail(login, "SF_INBOX", "b@mail.example", "Second", "<p>2</p>")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier", "Second"))
        assertTrue(shownTexts(activity).contains("a@mail.example")) // one sender: no count of others
    }

    /** The drawer lists the account's folders, system (pertinent mode: all mailboxes, newsletters) and user ones; permissions are asked. */
    @Test
    fun drawerListsTheAccountsFolders() {
        server.addFolder(login, "Factures")
        val activity = openApp()
        val labels = listOf("All mailboxes", "Newsletters", "Drafts", "Trash", "Factures")
        waitFor { drawer(activity).flatMap { texts(it) }.containsAll(labels) }
        assertTrue(drawer(activity).flatMap { texts(it) }.containsAll(labels))
        // a logged-in user is asked for contacts and notifications once the screen resumes
        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    /** The newsletters and a user folder opened from the drawer list their mails; an empty one shows the empty state. */
    @Test
    fun drawerOpensAnotherFolder() {
        server.addFolder(login, "Factures")
        server.addMail(login, "UF_Factures", "shop@mail.example", "Facture mars", "<p>f</p>")
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        server.addMail(login, "SF_INBOX", "news@shop.example", "Offres", "<p>n</p>", newsletter = true)
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        assertFalse(shownTexts(activity).contains("Offres")) // the pertinent inbox leaves newsletters out
        clickDrawer(activity, "Newsletters")
        assertTrue(showsMails(activity, "Offres"))
        assertFalse(shownTexts(activity).contains("Premier"))
        clickDrawer(activity, "Factures")
        assertTrue(showsMails(activity, "Facture mars"))
        // the toolbar shows the folder's name (laid out, not only set)
        val bar = activity.findViewById<ViewGroup>(R.id.fragment_toolbar)!!
        assertTrue(waitFor { (0 until bar.childCount).map { bar.getChildAt(it) }.any { it is TextView && it.text == "Factures" && it.width > 0 } })
        assertFalse(shownTexts(activity).contains("Premier"))
        clickDrawer(activity, "Trash")
        waitFor { activity.findViewById<View>(R.id.empty_list_item)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_list_item)!!.visibility)
    }

    /** Pulling the list down fetches a mail the server received after the first listing; the analytics SDK records the pull. */
    @Test
    fun pullToRefreshShowsANewMail() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        server.addMail(login, "SF_INBOX", "b@mail.example", "Nouveau", "<p>2</p>")
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.mailbox_refresh_srl)!!
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(showsMails(activity, "Premier", "Nouveau"))
        // The pull is reported to the analytics SDK
        assertTrue(analytics.Analytics.get().events.any { it.type == "user_action" && it.key == activity.getString(R.string.mail_user_action_pull_to_refresh) })
    }

    /** The unread filter keeps only the unread mails. */
    @Test
    fun unreadFilterKeepsUnreadMails() {
        val read = server.addMail(login, "SF_INBOX", "a@mail.example", "Lu", "<p>1</p>")
        server.addMail(login, "SF_INBOX", "b@mail.example", "Non lu", "<p>2</p>")
        post("webmail/xml/getMail.json?castoken=${token()}&FOLDER=SF_INBOX&IDMSG=$read") // read on another device
        val activity = openApp()
        assertTrue(showsMails(activity, "Lu", "Non lu"))
        activity.findViewById<View>(R.id.mailbox_filter_btn)!!.performClick()
        activity.findViewById<View>(R.id.mailbox_filter_unread_btn)!!.performClick()
        waitFor { !shownTexts(activity).contains("Lu") }
        assertEquals(listOf(true, false), listOf("Non lu", "Lu").map { shownTexts(activity).contains(it) })
    }

    /** A list action offers undo for 5 s; undone, it never reaches the server and the mail stays listed. */
    @Test
    fun anUndoneActionLeavesTheMailWhereItWas() {
        val id = server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        val pk = runBlocking { MailDatabase.getInstance(activity).mailDao().findMailSummaryByIdAndFolder(id, "SF_INBOX")!!.mailPkId }
        activity.actionViewModel.performActions(listOf(Action.deletePermanently(pk)))
        val card = activity.findViewById<View>(R.id.cancellable_action_cv)!!
        waitFor { card.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.action_cancel_deletion), activity.findViewById<TextView>(R.id.action_cancel_tv)!!.text.toString())
        activity.findViewById<View>(R.id.action_cancel_btn)!!.performClick()
        waitFor(7000) { false } // past the undo window
        assertEquals(View.GONE, card.visibility)
        assertEquals("SF_INBOX", server.state(login, "Premier")?.first)
        assertTrue(showsMails(activity, "Premier"))
    }

    /** A long press starts the selection, a tap adds a mail, and the selection's action marks both read. */
    @Test
    fun twoSelectedMailsAreMarkedReadTogether() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        server.addMail(login, "SF_INBOX", "b@mail.example", "Second", "<p>2</p>")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier", "Second"))
        // the actions' dialog runs an endless progress animation: frames only as the test moves the clock
        ShadowChoreographer.setPaused(true)
        val list = activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!!
        val checked = { roots(list).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.count { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On } }
        act(list, "Premier", SemanticsActions.OnLongClick)
        waitFor { checked() == 1 }
        act(list, "Second")
        waitFor { checked() == 2 }
        val markRead = activity.getString(R.string.action_mark_read)
        waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(markRead) } == true }
        act(ShadowDialog.getLatestDialog().window!!.decorView, markRead)
        waitFor { listOf("Premier", "Second").all { server.state(login, it)?.second == false } }
        assertEquals(listOf(false, false), listOf("Premier", "Second").map { server.state(login, it)?.second })
    }

    /** A row dragged open shows its swipe actions; mark read reaches the server. */
    @Test
    fun aSwipedRowMarksItsMailRead() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        val row = activity.findViewById<SwipeRevealLayout>(R.id.mailbox_item_srl)!!
        val w = row.width.toFloat()
        listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f).forEach { (a, x) ->
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, w * x, 10f, 0))
        }
        assertTrue(row.isOpened)
        row.findViewById<View>(R.id.mailbox_item_read_unread_btn)!!.performClick()
        waitFor { server.state(login, "Premier")?.second == false }
        assertEquals(false, server.state(login, "Premier")?.second)
    }

    /** Rows of the paged list that are not loaded yet show as loading rows, not as the row of another mail. */
    @Test
    fun rowsNotLoadedYetShowAsLoading() {
        repeat(130) { server.addMail(login, "SF_INBOX", "a@mail.example", "Mail $it", "<p>$it</p>") }
        val activity = openApp()
        val list = activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!!
        assertTrue(waitFor { list.adapter != null })
        val mails = (list.adapter as ConcatAdapter).adapters.filterIsInstance<MailboxAdapter>().single()
        // scrolled to the end until the later pages are stored: the list, reloaded around its end, leaves rows unloaded
        assertTrue(waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); mails.mailCount >= 120 && null in mails.snapshot() })
        val unloaded = mails.snapshot().indexOf(null)
        assertEquals(R.layout.mailbox_loading_mail_item, mails.getItemViewType(unloaded))
    }

    /** News for a hidden banner (another folder shown) leaves the list's row count as it was. */
    @Test
    fun aHiddenBannerCountsNoRow() {
        val banner = app.mailbox.NewsBannerAdapter()
        val list = androidx.recyclerview.widget.ConcatAdapter(banner)
        banner.setPromoData(mail.model.NewsBannerData(2, emptyList()))
        assertEquals(0, list.itemCount)
    }

    companion object {
        /** Compose roots under a view: the list's rows, a dialog's content. */
        internal fun roots(v: View): List<RootForTest> = when (v) {
            is RootForTest -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }

        /** Performs [action] on the node showing [text] (a list row, a dialog's entry) under [v]. */
        internal fun act(v: View, text: String, action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>> = SemanticsActions.OnClick) =
            roots(v).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.first { n ->
                texts(n).contains(text) && action in n.config
            }.config[action].action!!.invoke()

        /** A returning user of the local server opens the main screen (not yet set up); default settings (home folder VF_pertinent). */
        internal fun mainScreen(login: String): ActivityController<LordaTiaAppActivity> {
            StartProgram.returningUser(login, "demo")
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
            return Robolectric.buildActivity(LordaTiaAppActivity::class.java)
        }

        internal fun shownTexts(activity: LordaTiaAppActivity): List<String> =
            activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.let { texts(it) } ?: emptyList()

        internal fun clickDrawer(activity: LordaTiaAppActivity, label: String) = drawer(activity).first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } && SemanticsActions.OnClick in n.config
        }.config[SemanticsActions.OnClick].action!!.invoke()

        internal fun showsMails(activity: LordaTiaAppActivity, vararg subjects: String, millis: Long = 60000): Boolean =
            waitFor(millis) { shownTexts(activity).containsAll(subjects.toList()) }

        /** Runs the main looper until [done] holds or [millis] have passed; whether it holds. */
        internal fun waitFor(millis: Long = 60000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + millis
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
            }
            return done()
        }

        /** Texts a view shows, those of Compose content read from its semantics. */
        internal fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is RootForTest -> texts(v.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        internal fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

        /** The nodes of a Compose view (merged as a screen reader sees them). */
        internal fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

        /** The drawer's nodes, its list laid out again first (Robolectric does not draw, where Compose lays out changed content). */
        internal fun drawer(activity: LordaTiaAppActivity): List<SemanticsNode> {
            val root = activity.findViewById<ComposeView>(R.id.navigation_drawer_compose_view)!!.getChildAt(0)
            root.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            return nodes((root as RootForTest).semanticsOwner.rootSemanticsNode)
        }
    }
}

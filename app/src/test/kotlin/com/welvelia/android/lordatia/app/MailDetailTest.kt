package com.welvelia.android.lordatia.app

import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.clickDrawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.roots
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.app.maildetail.MailDetailFragment
import com.welvelia.android.lordatia.app.maildetail.MailDetailPagerViewModel
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import app.mail.extractBody
import app.mail.removeNoscript
import app.mail.toPreviewText
import localserver.LocalMailServer
import mail.model.Mail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * A mail opened from the list, read, paged and acted on, against the local server. The
 * screen's set-up and helpers; each job's test is a class of its own (its own JVM): a second mail
 * screen in one process did not always fetch its mail's body.
 */
abstract class MailDetailScreen {

    protected lateinit var server: LocalMailServer
    protected val login = "read@mail.example"
    protected var screen: ActivityController<LordaTiaAppActivity>? = null

    @Before
    fun setUp() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        server.stop()
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The main screen with the inbox (or the drawer's [folder]) listing [subjects]; the row of the first is tapped and the detail waited for. */
    protected fun openMail(vararg subjects: String, folder: String? = null): Pair<LordaTiaAppActivity, MailDetailFragment> {
        val activity = mainScreen(login).also { screen = it }.setup().get()
        val list = { activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!! } // the drawer's folder comes in a list of its own
        if (folder != null) waitFor { drawer(activity).flatMap { texts(it) }.contains(folder) }.also { clickDrawer(activity, folder) }
        assertTrue(waitFor { texts(list()).containsAll(subjects.toList()) })
        // frames only as the test moves the clock (the detail's pages run endless animations)
        ShadowChoreographer.setPaused(true)
        act(list(), subjects.first())
        assertTrue(waitFor { detail(activity.supportFragmentManager) != null })
        return activity to detail(activity.supportFragmentManager)!!
    }

    protected fun detail(fm: FragmentManager): MailDetailFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? MailDetailFragment ?: detail(it.childFragmentManager) }

    protected fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The mail bodies the detail's web views were given (base64 HTML, as the code loads them). */
    protected fun bodies(f: Fragment): List<String> = webViews(f.requireView()).mapNotNull { w ->
        shadowOf(w).lastLoadData?.takeIf { it.data.isNotEmpty() }?.let { String(Base64.decode(it.data, Base64.DEFAULT)) }
    }

    protected fun local(id: Long, folder: String = "SF_INBOX"): Mail? = runBlocking {
        MailDatabase.getInstance(RuntimeEnvironment.getApplication()).mailDao().findMailSummaryByIdAndFolder(id, folder)
    }

    protected fun shows(f: Fragment, text: String) = roots(f.requireView()).any { texts(it.semanticsOwner.rootSemanticsNode).contains(text) }

    /** Clickable icons (no text) on screen in the detail, top to bottom, left to right: the bar's, then the header's. */
    protected fun icons(f: Fragment): List<SemanticsNode> = roots(f.requireView()).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
        .filter { SemanticsActions.OnClick in it.config && texts(it).isEmpty() && it.boundsInRoot.left >= 0 && it.boundsInRoot.right <= f.requireView().width }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    protected fun paneOf(v: View): SlidingPaneLayout? =
        v as? SlidingPaneLayout ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { paneOf(g.getChildAt(it)) } }

    protected fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

    /** The windows the app shows: its screen, and the menus' and dialogs' popups. */
    @Suppress("UNCHECKED_CAST")
    protected fun windows(): List<View> = WindowManagerGlobal::class.java.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()).let { (it as List<View>).toList() }

    /** Picks [label] in the bar's overflow menu (the bar's last icon, or the one [fromEnd] before it), a window over the screen (whose list rows may show it too). */
    protected fun barMenu(f: Fragment, label: String, fromEnd: Int = 0) {
        click(icons(f).let { all -> all.filter { it.boundsInRoot.top == all.first().boundsInRoot.top }.reversed()[fromEnd] })
        val menu = { windows().lastOrNull { it !== f.requireActivity().window.decorView && texts(it).contains(label) } }
        assertTrue(waitFor { menu() != null })
        act(menu()!!, label)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailTest : MailDetailScreen() {

    /** A mail opened from the list shows its body and is read on the server; paging shows the next one. */
    @Test
    fun aMailOpenedFromTheListIsReadAndPagedOn() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p>")
        Thread.sleep(1000) // the server dates mails to the second: the second one is newer
        val second = server.addMail(login, "SF_INBOX", "b@mail.example", "Second", "<p>Corps deux</p>")
        val (_, detail) = openMail("Second", "Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps deux" in it } })
        assertTrue(shows(detail, "to $login")) // one recipient: no count of others
        assertTrue(waitFor(60000) { server.state(login, "Second")?.second == false })
        assertTrue(waitFor { local(second)?.isUnread() == false })
        assertEquals(false, local(second)?.isFavorite()) // opening leaves the favourite flag alone
        // the pager has found the list's ends: no newer mail, the older one next; it scrolls there
        val pager = ViewModelProvider(detail)[MailDetailPagerViewModel::class.java]
        assertTrue(waitFor { pager.uiState.value.run { pagerStartRange != 0 && uiMails.size == 2 } })
        roots(detail.requireView()).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!.invoke(1)
        assertTrue(waitFor { shows(detail, "Premier") && bodies(detail).any { "Corps un" in it } })
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.second == false })
    }

    /** A long mail (style block, comment, noscript block and body of some thousand characters) is cut down to its text, its body and its page without running out of stack. */
    @Test
    fun aLongMailIsReducedToItsText() {
        val long = "Lorem ipsum dolor sit amet. ".repeat(200)
        val mail = "<body><style>p { margin: 0; } $long</style><!-- $long --><noscript>${"Scripts are off. ".repeat(300)}</noscript><p>Bonjour</p></body>"
        // the preview (a shortened text) keeps the noscript block's text, not the style's nor the comment's
        assertTrue(mail.toPreviewText().run { startsWith("Scripts are off.") && "margin" !in this && "Lorem" !in this })
        assertEquals(mail.removePrefix("<body>").removeSuffix("</body>"), mail.extractBody())
        assertFalse(mail.removeNoscript().contains("<noscript>"))
    }
}

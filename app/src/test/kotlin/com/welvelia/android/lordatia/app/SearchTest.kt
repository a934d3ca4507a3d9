/*
 * Tests the search screen reached from the main screen's menu, against a fresh local server per
 * test. setUp makes the account and sets the endpoints before any screen is built. tearDown stops
 * the screen if one was opened and stops the server. It then clears the shared mail database on a
 * joined thread and drains the main looper, so mails from one test do not show in the next. The
 * first test searches across folders, narrows the search to the subject, reuses the history and
 * reaches the empty state. The second loads 100 matches and then asks the server for more, to
 * check that unloaded positions use the loading row layout.
 */
package com.welvelia.android.lordatia.app

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.list.MailListAdapter
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import localserver.LocalMailServer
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SearchTest {

    /**
     * lateinit because setUp starts a new server before each test.
     */
    private lateinit var server: LocalMailServer
    private val login = "find@mail.example"
    /**
     * Null until a test opens the main screen, and tearDown pauses and stops it only when it is
     * set.
     */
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
        screen?.pause()?.stop()
        server.stop()
        // Room does not allow clearAllTables on the main thread, so it runs on its own thread,
        // which is joined before the teardown goes on.
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        // Runs the main-thread work that the stop and the clearing posted, before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives an empty list while the results list is not inflated yet, so a polling caller keeps
     * waiting instead of failing on null.
     */
    private fun results(activity: LordaTiaAppActivity) = activity.findViewById<RecyclerView>(R.id.search_results_rv)?.let { texts(it) } ?: emptyList()

    /** Clicks the view [id] once it is shown. */
    private fun click(activity: LordaTiaAppActivity, id: Int) {
        // The wait's result is ignored; a view that never appears fails at the !! below.
        waitFor { activity.findViewById<View>(id)?.isShown == true }
        activity.findViewById<View>(id)!!.performClick()
    }

    /**
     * From the mailbox's search item, a word asked of the server lists the mails holding it (subject or body, any
     * folder) and no others; once the search is refined (the subject only) the word is offered again from the history;
     * a word no mail holds shows the empty state.
     */
    @Test
    fun searchListsTheServersMailsAndKeepsTheWord() {
        server.addFolder(login, "Factures")
        server.addMail(login, "SF_INBOX", "a@mail.example", "Facture avril", "<p>1</p>")
        server.addMail(login, "UF_Factures", "b@mail.example", "Rappel", "<p>votre facture</p>")
        server.addMail(login, "SF_INBOX", "c@mail.example", "Bonjour", "<p>rien</p>")
        val activity = mainScreen(login).also { screen = it }.setup().get()
        // Waiting until the inbox lists "Bonjour" means the first sync is done before the search
        // starts.
        assertTrue(waitFor { activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.let { texts(it) }.orEmpty().contains("Bonjour") })
        shadowOf(activity).clickMenuItem(R.id.search_fragment)
        waitFor { activity.findViewById<View>(R.id.search_input_et) != null }
        val input = activity.findViewById<EditText>(R.id.search_input_et)!!
        input.setText("facture")
        // Typing alone does not query the server; this button sends the word.
        click(activity, R.id.search_more_results_btn)
        // The larger argument gives the server search more time to return.
        assertTrue(waitFor(45000) { results(activity).containsAll(listOf("Facture avril", "Rappel")) })
        // "Bonjour" sits in the same inbox, but neither its subject nor its body holds the word.
        assertFalse(results(activity).contains("Bonjour"))

        click(activity, R.id.search_target_subject_btn)
        // Emptying the field brings up the recent-word history in place of results.
        input.setText("")
        val history = activity.findViewById<RecyclerView>(R.id.search_recent_rv)!!
        assertTrue(waitFor { texts(history).contains("facture") })
        // the history's word is searched again
        history.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("facture", input.text.toString())
        // Only "Facture avril" has the word in its subject, and the refined search is still on the
        // subject.
        assertTrue(waitFor { results(activity).contains("Facture avril") })

        input.setText("introuvable")
        click(activity, R.id.search_more_results_btn)
        assertTrue(waitFor { activity.findViewById<View>(R.id.empty_list_tv)?.isShown == true })
        // The empty-state text is read from inside the results list's own views.
        assertTrue(results(activity).contains(activity.getString(R.string.empty_folder_search)))
    }

    /** Found rows that are not loaded yet show as loading rows, not as the row of another mail. */
    @Test
    fun resultsNotLoadedYetShowAsLoading() {
        // Subjects run from "Facture 0" to "Facture 99", so all 100 mails match.
        repeat(100) { server.addMail(login, "SF_INBOX", "a@mail.example", "Facture $it", "<p>$it</p>") }
        val activity = mainScreen(login).also { screen = it }.setup().get()
        assertTrue(waitFor { activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.let { texts(it) }.orEmpty().any { it.startsWith("Facture") } })
        shadowOf(activity).clickMenuItem(R.id.search_fragment)
        waitFor { activity.findViewById<View>(R.id.search_input_et) != null }
        activity.findViewById<EditText>(R.id.search_input_et)!!.setText("facture")
        // Reads the adapter again on each call; single() fails unless the ConcatAdapter holds
        // exactly one adapter.
        val found = { (activity.findViewById<RecyclerView>(R.id.search_results_rv)!!.adapter as ConcatAdapter).adapters.single() as MailListAdapter }
        assertTrue(waitFor(45000) { found().snapshot().size >= 100 })
        // at the list's end its button asks the server: the list, reloaded around its end, leaves its start unloaded
        activity.findViewById<RecyclerView>(R.id.search_results_rv)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        click(activity, R.id.search_more_results_btn)
        // A null entry in the snapshot marks a counted position whose mail is not loaded.
        assertTrue(waitFor(45000) { null in found().snapshot() })
        val unloaded = found().snapshot().indexOf(null)
        // That position must use the loading row's layout rather than the row of another mail.
        assertEquals(R.layout.mailbox_loading_mail_item, found().getItemViewType(unloaded))
    }
}

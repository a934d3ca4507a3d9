/*
 * Seeds two inbox mails on a local server and opens the main screen. It long-clicks the row
 * showing one subject, then picks the spam action in the dialog that opens. The server must move
 * only that mail to SF_JUNK, and the list must drop its row. The other mail must stay in SF_INBOX.
 */
package com.welvelia.android.lordatia.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.shownTexts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.showsMails
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** A mail reported as spam from the mailbox's selection (the web call takes no reason). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ReportSpamTest {

    private val login = "spam@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    /** The selected mail reported as spam goes to the server's junk folder and leaves the inbox's list. */
    @Test
    fun aSelectedMailReportedAsSpamGoesToJunk() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        server.addMail(login, "SF_INBOX", "promo@shop.example", "Gagnez", "<p>2</p>")
        val screen = mainScreen(login).setup()
        val activity = screen.get()
        assertTrue(showsMails(activity, "Premier", "Gagnez"))
        // From here on, frame callbacks run only as the clock moves, so the UI advances only while
        // the test waits.
        ShadowChoreographer.setPaused(true)
        // act runs the given semantics action on the node showing "Gagnez"; here a long click
        // opens the selection's action dialog.
        act(activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)!!, "Gagnez", SemanticsActions.OnLongClick)
        val spam = activity.getString(R.string.action_mark_spam)
        // The dialog must list the spam label before act can find a node holding it.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(spam) } == true })
        act(ShadowDialog.getLatestDialog().window!!.decorView, spam)
        // The first element of the server's state for a subject is compared with a folder id.
        assertTrue(waitFor { server.state(login, "Gagnez")?.first == "SF_JUNK" })
        assertTrue(waitFor { !shownTexts(activity).contains("Gagnez") })
        // The unreported mail stays where it was, so the report touched only the selected row.
        assertEquals("SF_INBOX", server.state(login, "Premier")?.first)
        screen.pause().stop()
    }
}

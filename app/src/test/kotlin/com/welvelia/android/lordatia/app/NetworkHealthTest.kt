/*
 * Checks which error dialog, if any, follows a failed empty-trash action on the main screen, with
 * a local mail server behind the account. Each instance starts its own server with one account,
 * and the teardown stops it. The test points the mail and consent endpoints at that server before
 * it builds the screen. It then runs the same empty-trash click twice. With the server stopped,
 * the account's live value must turn into a network error while neither generic message shows.
 * After a restart with the server marked out of service, the generic error dialog must show and
 * the trash mail must still be on the server.
 */
package com.welvelia.android.lordatia.app

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.app.inbox.DeleteSheetClickListener
import com.welvelia.android.lordatia.app.inbox.MailboxFragment
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen's error messages, shown while the account's network status is OK. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NetworkHealthTest {

    private val login = "health@mail.example"
    /**
     * The account is made when the instance is built, so it exists before the test opens the
     * screen and signs in.
     */
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    /**
     * Searches the fragment tree depth first: a fragment is returned if it is a MailboxFragment,
     * otherwise its child manager is searched, and the first hit wins; null comes back when no
     * level holds one.
     */
    private fun mailbox(fm: FragmentManager): MailboxFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? MailboxFragment ?: mailbox(it.childFragmentManager) }

    /** Texts of the dialog showing last, if one shows. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) } ?: emptyList()

    /** Emptying the trash offline shows no message (the account is KO); with the webmail out of service, the generic error. */
    @Test
    fun aServerErrorShowsTheErrorDialogButAFailureOfflineDoesNot() {
        // Both endpoints must be set before setup() builds the screen, or its calls would not
        // reach the local server.
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        server.addMail(login, "SF_TRASH", "a@mail.example", "Old", "<p>1</p>")
        val screen = mainScreen(login).setup()
        val activity = screen.get()
        val app = activity.application as LordaTiaApplication
        // The trash entry in the drawer shows that the folder list has loaded, which the
        // repository lookup below needs.
        assertTrue(waitFor { drawer(activity).flatMap { texts(it) }.contains(activity.getString(R.string.nav_folder_trash)) })
        val trash = runBlocking { app.core.folderListRepository.getFolderAsync("SF_TRASH").await()!! }
        // A lambda, so that each run finds the mailbox fragment again and builds a fresh listener
        // and sheet; onClick is given null for the clicked view.
        val emptyTrash = { DeleteSheetClickListener(mailbox(activity.supportFragmentManager)!!, trash, BottomSheetDialog(activity)).onClick(null) }
        // Index 0 is the generic error and index 1 the network one; the offline check rejects
        // either.
        val messages = listOf(R.string.dialog_error_generic_msg, R.string.dialog_network_error_generic_msg).map { activity.getString(it) }

        server.stop()
        emptyTrash()
        assertTrue(waitFor { app.core.accountLiveData.value == SendMailError.NetworkError })
        // assertFalse over waitFor passes only if, during the shorter wait, no showing dialog
        // carries either message.
        assertFalse(waitFor(1500) { dialogTexts().any { it in messages } })

        server.restart()
        server.outOfService = true
        emptyTrash()
        assertTrue(waitFor { dialogTexts().contains(messages[0]) })
        // The mail is still in SF_TRASH, so the failed call deleted nothing.
        assertEquals(listOf("Old"), server.subjects(login, "SF_TRASH"))
        screen.pause().stop()
    }
}

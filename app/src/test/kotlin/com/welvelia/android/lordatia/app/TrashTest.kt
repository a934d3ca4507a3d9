/*
 * Checks the trash screen against a local server holding one trash mail. The test opens Trash from
 * the drawer and checks the banner text and its Empty action. It then drags the mail's row open
 * with four synthetic touches and taps the revealed delete button. The delete must ask first,
 * which the test checks by waiting for a dialog with Cancel.
 */
package com.welvelia.android.lordatia.app

import android.view.MotionEvent
import android.view.View
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.clickDrawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.showsMails
import com.welvelia.android.lordatia.app.MailboxTest.Companion.shownTexts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * A trash that holds mails. A class of its own: opened after other tests in one process, the
 * trash's list is not fetched again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TrashTest {

    private val login = "trash@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    /** The trash's banner offers to empty it, and a row's delete there asks first, in plain words. */
    @Test
    fun theTrashOffersToEmptyItAndAsksBeforeDeleting() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        server.addMail(login, "SF_TRASH", "a@mail.example", "Vieux", "<p>1</p>")
        val screen = mainScreen(login).setup()
        val activity = screen.get()
        ShadowChoreographer.setPaused(true) // the trash's list runs an endless animation: frames only as the clock moves
        // The wait's result is not asserted; clickDrawer below acts on the same "Trash" entry.
        waitFor { drawer(activity).flatMap { texts(it) }.contains("Trash") }
        clickDrawer(activity, "Trash")
        assertTrue(showsMails(activity, "Vieux"))
        // English literals rather than resources, so this holds only with the default English
        // strings.
        assertTrue(shownTexts(activity).containsAll(listOf("Delete every mail in Trash for good", "Empty")))
        val row = activity.findViewById<SwipeRevealLayout>(R.id.mailbox_item_srl)!!
        // Touch positions are fractions of the row's width, so the drag scales with the laid-out
        // row.
        val w = row.width.toFloat()
        // Down at 90% of the width, moves to 80% and then 10%, and up at 10%: a right-to-left drag
        // over 80% of the row, all at y 10. For a 1000 px row that is x 900, 800, 100, 100.
        listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f).forEach { (a, x) ->
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, w * x, 10f, 0))
        }
        // The button is looked up inside the row, where the drag revealed it.
        row.findViewById<View>(R.id.mailbox_item_delete_restore_btn)!!.performClick()
        val dialogTexts = { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }.orEmpty() }
        waitFor { dialogTexts().contains("Cancel") }
        // Asserted again after the wait, since the wait's own result is not checked.
        assertTrue(dialogTexts().contains("Cancel"))
        screen.pause().stop()
    }
}

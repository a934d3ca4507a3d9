/*
 * Checks two overlays that the main screen puts above the mailbox, with a per-instance local
 * server holding the account. The first test publishes a status through the remote config
 * singleton after the screen is up. It then finds the status dialog fragment by its tag and checks
 * three things: the dialog cannot be cancelled, it shows the published text, and its positive
 * button starts a view intent naming the app's package and finishes the activity. The second test
 * only waits until the NPS ComposeView has a composition.
 */
package com.welvelia.android.lordatia.app

import analytics.DalreraRemoteConfig
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import app.remotestatus.StatusDialogFragment
import com.dalrera.android.services.common.api.data.Status
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's overlays: a remote status the app treats as blocking (a mandatory update), and the NPS survey. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RemoteStatusTest {

    private val login = "status@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    /** The mandatory update can't be dismissed; its action button opens the store and closes the app. */
    @Test
    fun mandatoryUpdateBlocksTheMainScreen() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        val activity = mainScreen(login).setup().get()
        // Published after setup(), so the dialog must appear in answer to a status that arrives
        // while the screen is showing.
        DalreraRemoteConfig.getInstance().publishStatus(Status(3, "Please update", null, 0, 0))
        // A local function that looks the fragment up by its tag on each call, so each check sees
        // the current instance rather than a reference kept from earlier.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("dalrera_status_dialog") as? StatusDialogFragment
        assertTrue(waitFor { dialog()?.dialog?.isShowing == true })
        val window = dialog()!!.dialog!!.window!!.decorView
        assertFalse(dialog()!!.isCancelable)
        assertEquals("Please update", window.findViewById<TextView>(R.id.message_view)!!.text.toString())
        window.findViewById<TextView>(R.id.positive_button)!!.performClick()
        // nextStartedActivity hands back the intent that the button's click started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.contains(activity.packageName))
        // isFinishing shows that the same click also closed the activity.
        assertTrue(activity.isFinishing)
    }

    /** The NPS survey overlay is composed into its place on the main screen. */
    @Test
    fun npsOverlayIsComposedOnTheMainScreen() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        val activity = mainScreen(login).setup().get()
        // !! fails the test if the layout lacks the view; hasComposition turns true once content
        // is set into it.
        assertTrue(waitFor { activity.findViewById<ComposeView>(R.id.nps_background_composeView)!!.hasComposition })
    }
}

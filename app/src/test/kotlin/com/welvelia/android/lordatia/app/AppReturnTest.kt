package com.welvelia.android.lordatia.app

import android.os.Looper
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The refresh when the app comes back to the foreground. A class of its own: the process
 * lifecycle the activity reports to is set up once per JVM, for the first test's application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppReturnTest {

    private val login = "back@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    private fun drawerTexts(activity: LordaTiaAppActivity) = drawer(activity).flatMap { texts(it) }

    /** Back after more than 5 minutes away the start sequence runs again (a folder made meanwhile is listed), back sooner it does not. */
    @Test
    fun backAfterFiveMinutesAwayTheFoldersAreRefreshed() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        val screen = mainScreen(login).setup()
        val activity = screen.get()
        waitFor(15000) { drawerTexts(activity).contains(activity.getString(R.string.nav_folder_trash)) }
        server.addFolder(login, "Factures")
        val pausedAt = LordaTiaAppActivity::class.java.getDeclaredField("lastPauseTime").apply { isAccessible = true }
        fun away(millis: Long) {
            screen.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the process is reported stopped 700 ms after its last screen
            pausedAt.setLong(activity, System.currentTimeMillis() - millis)
            screen.restart().resume()
        }
        away(60_000)
        assertFalse(waitFor(3000) { drawerTexts(activity).contains("Factures") })
        away(301_000)
        assertTrue(waitFor(15000) { drawerTexts(activity).contains("Factures") })
        screen.pause().stop()
    }
}

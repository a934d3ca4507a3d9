package com.welvelia.android.lordatia.app

import android.os.Looper
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.activity.LordaTiaMain
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The start-up call sequences, each step reaching the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartSequenceTest {

    private val login = "start@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    private fun called(vararg ops: String) = waitFor { server.calls.containsAll(ops.toList()) }

    /** A new user's first start (the mandatory part at login, the optional part on the main screen), then a later start. */
    @Test
    fun firstStartThenALaterStartRefreshFromTheServer() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        StartProgram.newUser()
        val next = StartProgram.waitForNextActivity(StartProgram.signIn(StartProgram.run(StartProgram.launch(), null), login, "demo"), 20000)!!
        assertEquals(listOf("getVersion", "getFolderList"), server.calls.filter { it == "getVersion" || it == "getFolderList" })
        server.calls.clear()
        val first = Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).setup()
        assertTrue(called("getMailHeaderList", "getTelreDor", "getSignaturePreferences", "getAppliMailNotifPreferences", "getListContact", "getAliasPreferences"))
        assertTrue("getVersion" !in server.calls)
        // the user leaves; the next start goes from the launcher straight to the main screen, which runs the later start's sequence
        first.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.addFolder(login, "Factures")
        server.calls.clear()
        while (shadowOf(first.get()).nextStartedActivity != null) Unit // the permission requests the first screen made
        val again = StartProgram.waitForNextActivity(Robolectric.buildActivity(LordaTiaMain::class.java).setup().get())!!
        assertEquals(LordaTiaAppActivity::class.java.name, again.component?.className)
        val screen = Robolectric.buildActivity(LordaTiaAppActivity::class.java, again).setup()
        assertTrue(called("getVersion", "getFolderList", "getMailHeaderList", "getTelreDor", "getAliasPreferences", "getSignaturePreferences", "getListContact"))
        assertEquals("getVersion", server.calls.first())
        // the folder made while the user was away is listed
        assertTrue(waitFor { drawer(screen.get()).flatMap { texts(it) }.contains("Factures") })
        screen.pause().stop()
    }
}

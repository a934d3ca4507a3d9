package com.welvelia.android.lordatia.app

import ads.AdLoader
import analytics.ConfigProviderFactory
import com.welvelia.android.lordatia.LordaTiaApplication
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.database.MailDatabase
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ads.NativeAd
import androidx.preference.PreferenceManager
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.shownTexts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.showsMails
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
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
import org.robolectric.annotation.Config

/** J1-J3: the native ad row of the mail list, asked of the ad server stand-in (ads.AdLoader). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AdsTest {

    private val login = "ads@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @Before
    fun setUp() {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        AdLoader.requestedPageIds.clear()
    }

    private var screen: ActivityController<LordaTiaAppActivity>? = null

    /** The main screen, the remote configuration loaded as the start does where Play services run (not under Robolectric): ads on. */
    private fun openApp(): LordaTiaAppActivity {
        val controller = mainScreen(login).also { screen = it }
        (RuntimeEnvironment.getApplication() as LordaTiaApplication).core.serviceProvider.loadConfiguration(ConfigProviderFactory.getInstance())
        return controller.setup().get()
    }

    @After
    fun tearDown() {
        AdLoader.servedAd = null
        // as in MailboxTest: the screen stops and lets go of its list before the database is wiped
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        server.stop()
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** J1: the inbox asks for its page's ad once its mails are listed; the ad server's placeholder ad shows as a row. */
    @Test
    fun theInboxShowsTheAdServersAd() {
        AdLoader.servedAd = NativeAd(title = "Placeholder ad", subtitle = "An ad", body = "Shown above the mails")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        assertTrue(waitFor { shownTexts(activity).contains("Placeholder ad") })
        assertEquals(1076187L, AdLoader.requestedPageIds.first())
    }

    /** J3: with the ads consent refused (the TCF purposes as the consent service stores them) no ad is asked for and no ad row shows. */
    @Test
    fun refusedConsentAsksForNoAd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("IABTCF_PurposeConsents", "0000000000").commit()
        server.consents(login) { globals.first { it.id == "IABP1" }.value = "NO" } // as the start's consent fetch finds it again
        AdLoader.servedAd = NativeAd(title = "Placeholder ad")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        assertFalse(waitFor(3000) { shownTexts(activity).contains("Placeholder ad") })
        assertTrue(AdLoader.requestedPageIds.isEmpty())
    }
}

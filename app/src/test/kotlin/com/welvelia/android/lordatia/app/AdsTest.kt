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
import android.view.View
import android.widget.FrameLayout
import app.mailbox.MailViewHolder
import com.criteo.publisher.Bid
import com.criteo.publisher.Criteo
import smartbidding.BiddingAdResponse
import smartbidding.BiddingManager
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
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

/** The native ad row of the mail list, asked of the ad server stand-in (ads.AdLoader). */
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
        BiddingManager.requestedPages.clear()
    }

    private var screen: ActivityController<LordaTiaAppActivity>? = null

    /** The main screen, the remote configuration loaded as the start does where Play services run (not under Robolectric): ads on. */
    private fun openApp(): LordaTiaAppActivity {
        val controller = mainScreen(login).also { screen = it }
        (RuntimeEnvironment.getApplication() as LordaTiaApplication).core.appConfig.loadConfiguration(ConfigProviderFactory.getInstance())
        return controller.setup().get()
    }

    @After
    fun tearDown() {
        AdLoader.servedAd = null
        BiddingManager.servedBid = null
        Criteo.servedBid = null
        // as in MailboxTest: the screen stops and lets go of its list before the database is wiped
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        server.stop()
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The inbox asks for its page's ad once its mails are listed; the ad server's placeholder ad shows as a row. */
    @Test
    fun theInboxShowsTheAdServersAd() {
        AdLoader.servedAd = NativeAd(title = "Placeholder ad", subtitle = "An ad", body = "Shown above the mails")
        val activity = openApp()
        assertTrue(showsMails(activity, "Premier"))
        assertTrue(waitFor { shownTexts(activity).contains("Placeholder ad") })
        assertEquals(1076187L, AdLoader.requestedPageIds.first())
    }

    /** With the ads consent refused (the TCF purposes as the consent service stores them) no ad nor bid is asked for and no ad row shows. */
    @Test
    fun refusedConsentAsksForNoAd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("IABTCF_PurposeConsents", "0000000000").commit()
        server.consents(login) { globals.first { it.id == "IABP1" }.value = "NO" } // as the start's consent fetch finds it again
        AdLoader.servedAd = NativeAd(title = "Placeholder ad")
        BiddingManager.servedBid = BiddingAdResponse(BiddingAdResponse.AdPrice(1.5, "USD"))
        val activity = openAppWithBannerRow()
        assertFalse(waitFor(3000) { shownTexts(activity).contains("Placeholder ad") })
        assertTrue(AdLoader.requestedPageIds.isEmpty())
        assertTrue(waitFor { bannerRow(activity) != null })
        waitFor(2000) { false }
        assertEquals(View.GONE, bannerRow(activity)!!.visibility)
        assertTrue(BiddingManager.requestedPages.isEmpty())
    }

    /** The banner row of the list (its 13th mail), the list scrolled to its end first; null while not laid out. */
    private fun bannerRow(activity: LordaTiaAppActivity): FrameLayout? {
        val list = activity.findViewById<RecyclerView>(R.id.mailbox_list_rv) ?: return null
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<MailViewHolder>().firstOrNull { it.bindingAdapterPosition == 12 }?.bannerParent
    }

    /** The main screen with 14 mails in the inbox, enough for the banner row. */
    private fun openAppWithBannerRow(): LordaTiaAppActivity {
        (2..14).forEach { server.addMail(login, "SF_INBOX", "b@mail.example", "Mail $it", "<p>$it</p>") }
        return openApp().also { assertTrue(showsMails(it, "Premier")) }
    }

    /** The banner row asks the bidders (MailboxViewModel.fetchDemand: Smart and Criteo bidding); the best placeholder bid shows in the row. */
    @Test
    fun theBannerRowShowsTheBestBid() {
        BiddingManager.servedBid = BiddingAdResponse(BiddingAdResponse.AdPrice(1.5, "USD"))
        Criteo.servedBid = Bid(2.0)
        val activity = openAppWithBannerRow()
        assertTrue(waitFor { bannerRow(activity)?.let { it.visibility == View.VISIBLE && texts(it).contains("Ad from criteo") } == true })
        assertTrue(BiddingManager.requestedPages.isNotEmpty())
    }

    /** No bid, no ad from Smart nor from Google's backfill: the banner row stays collapsed. */
    @Test
    fun theBannerRowCollapsesWithoutAnAd() {
        val activity = openAppWithBannerRow()
        assertTrue(waitFor { bannerRow(activity) != null && BiddingManager.requestedPages.isNotEmpty() })
        waitFor(2000) { false }
        assertEquals(View.GONE, bannerRow(activity)!!.visibility)
        assertEquals(0, bannerRow(activity)!!.childCount)
    }
}

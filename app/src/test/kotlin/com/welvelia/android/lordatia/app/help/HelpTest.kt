/*
 * Robolectric tests that drive the help screen against a local mail server started for each test.
 * Each test points the app's endpoint properties at that server, builds the main screen and opens
 * help. It then finds Compose nodes by their text in the activity window and in any showing
 * dialog, clicks them through their semantic OnClick action and idles the main looper. What a
 * click does is checked from the started intents, the navigation destination, the WebView shadow,
 * the dialogs shown or the database. The reset test stops System.exit with a SecurityManager, so
 * the process end can be observed.
 */
package com.welvelia.android.lordatia.app.help

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.HelpAction
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.showsMails
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import localserver.LocalMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The help screen from the drawer and what its entries open; the reset of the local data and the restart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HelpTest {

    private val login = "help@mail.example"
    /**
     * JUnit builds a new instance for each test, so each test has its own server and account;
     * tearDown stops it.
     */
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    private fun openHelp(): LordaTiaAppActivity {
        // Both endpoints are set before the activity is built, so the screen starts with the local
        // server's address.
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        val activity = mainScreen(login).setup().get()
        // Invoking the action navigates as the drawer's help entry would; the "Assistance" node
        // then shows that help is composed.
        HelpAction(activity, activity.findNavController(R.id.app_host_fragment))()
        assertTrue(waitFor { node(activity, "Assistance") != null })
        return activity
    }

    /**
     * Walks the view tree depth first and collects each Compose root without descending into it.
     */
    private fun roots(v: View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The clickable node showing [text], in the activity's window or an open dialog's. */
    private fun node(activity: LordaTiaAppActivity, text: String): SemanticsNode? =
        listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
            .flatMap { roots(it) }.onEach { (it as View).requestLayout() }.flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .lastOrNull { n -> texts(n).contains(text) && SemanticsActions.OnClick in n.config }

    /**
     * The node is looked up again after the wait, and the looper is idled so the navigation or
     * intent posted by the click has run before the caller checks it.
     */
    private fun click(activity: LordaTiaAppActivity, text: String) {
        assertTrue("no $text", waitFor { node(activity, text) != null })
        node(activity, text)!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the help entry [text], checks the screen it shows, and goes back to the help screen. */
    private fun openEntry(activity: LordaTiaAppActivity, text: String, shown: () -> Boolean) {
        click(activity, text)
        // Entries that load from the server get a longer wait (30000) than click's default.
        assertTrue("$text opens nothing", waitFor(30000, shown))
        // Popping back returns to help so the next entry can be clicked.
        activity.findNavController(R.id.app_host_fragment).popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null while the current screen has no WebView, so the conditions below simply stay false
     * until the page is there.
     */
    private fun webView(activity: LordaTiaAppActivity) = activity.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it) }

    /**
     * The links open in a custom tab or the store; the other applications are those the CDN lists, each row
     * showing its icon (loaded from the CDN with Glide) and opening its store page; the tutorial (the CDN has
     * one) opens; each screen is titled with its entry's name; the terms of use and the legal notice show the
     * pages the CDN lists, the licences (not listed) the error page; the security screen links to the privacy policy; the version screen shows the
     * version, and its report the device's details.
     */
    @Test
    fun helpEntriesOpenWhatTheyName() {
        // The icon URL is on the local server's cdn path, so the row's image can load there.
        server.addApplication("Notes", "Write notes", "com.example.notes", "${server.baseUrl}cdn/image/0")
        server.addLegalDocument("cgu", "<p>Terms</p>")
        server.addLegalDocument("mentions", "<p>Notice</p>")
        // A 2x2 PNG built in memory serves as the tutorial's image.
        server.addTutorial(ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray(), 1)
        val activity = openHelp()
        click(activity, "Assistance")
        // nextStartedActivity takes intents from a queue in order, so each click's intent is read
        // once.
        val assistance = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, assistance.action)
        assertTrue(assistance.dataString!!.startsWith("https://"))
        assertTrue(assistance.hasExtra("android.support.customtabs.extra.SESSION"))
        click(activity, "Rate the application")
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        openEntry(activity, "Our other applications") {
            activity.supportActionBar?.title == "Our other applications" && activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { list ->
                (texts(list).containsAll(listOf("Notes", "Write notes")) &&
                    list.getChildAt(0).findViewById<ImageView>(resources.R.id.item_icon)?.drawable != null)
                    .also { if (it) list.getChildAt(0).performClick() }
            } == true
        }
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).nextStartedActivity.dataString)

        openEntry(activity, "Terms of use") {
            webView(activity)?.lastLoadedUrl == "${server.baseUrl}cdn/legal/cgu" && activity.supportActionBar?.title == "Terms of use"
        }
        openEntry(activity, "Legal notice") { webView(activity)?.lastLoadedUrl == "${server.baseUrl}cdn/legal/mentions" }
        // No "licences" document was added, so the page given to the WebView as data, with the
        // error text, is what is checked.
        openEntry(activity, "Licences") {
            webView(activity)?.lastLoadDataWithBaseURL?.data?.contains("The page could not be loaded.") == true
        }
        openEntry(activity, "Tutorial") {
            activity.findNavController(R.id.app_host_fragment).currentDestination?.id == R.id.mail_tutorial_fragment
        }
        openEntry(activity, "Security") {
            // performClick returns true only when a listener handled the click; the privacy
            // policy's custom tab intent is checked after.
            activity.supportActionBar?.title == "Security" && activity.findViewById<View>(R.id.security_privacy_information)?.performClick() == true
        }
        assertTrue(shadowOf(activity).nextStartedActivity.hasExtra("android.support.customtabs.extra.SESSION"))
        openEntry(activity, "Version") {
            // The feedback click opens the report dialog read below.
            activity.findViewById<TextView>(R.id.version_view)?.text == "Version 1.0" && activity.supportActionBar?.title == "Version" &&
                activity.findViewById<View>(R.id.feedback_button)!!.performClick()
        }
        val report = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("${activity.getString(R.string.app_name)} 1.0", report.title)
        // The message has to carry the model that Robolectric reports for the device.
        assertTrue(report.message.contains("common.build.model: ${android.os.Build.MODEL}"))
    }

    /** The reset, keeping the login details, empties the stored mails, closes the app and ends the process. */
    @Test
    fun resetClearsLocalDataAndRestarts() {
        // One inbox mail gives the Mail table a row to clear.
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>1</p>")
        val activity = openHelp()
        val db = MailDatabase.getInstance(activity)
        // Counts rows with a raw query on the same database instance used after the reset.
        fun count(table: String) = db.openHelper.readableDatabase.query("SELECT count(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }
        var exitStatus: Int? = null
        // checkExit records the status and throws, so System.exit leaves the test JVM running; the
        // empty checkPermission lets every other check pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) { exitStatus = status; throw SecurityException("exit") }
        })
        try {
            // Either the stored mail or the mail shown on screen shows that the sync ran before
            // the reset.
            assertTrue(waitFor(60000) { count("Mail") > 0 } || showsMails(activity, "Premier"))
            click(activity, "Reset the application")
            // Confirms in the dialog; node also searches the latest showing dialog.
            click(activity, "Reset")
            assertTrue(waitFor(60000) { exitStatus != null })
        } finally {
            // Removed in finally, so a failed assertion still leaves later tests without the
            // manager.
            System.setSecurityManager(null)
        }
        // The exit was asked for with status 2, after the activity was finished and the Mail table
        // emptied.
        assertEquals(2, exitStatus)
        assertTrue(activity.isFinishing)
        assertEquals(0, count("Mail"))
    }
}

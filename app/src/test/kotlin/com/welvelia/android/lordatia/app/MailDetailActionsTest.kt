/*
 * Robolectric UI tests that open a mail in the detail screen, act on it through the bar, the
 * header or a dialog, and then check the result on the LocalMailServer, in MailDatabase or in the
 * views. Each concrete class carries its own RunWith and Config; its screen qualifiers pick a
 * phone or a landscape tablet layout. The abstract classes LeavingAction, Unsubscribe and
 * ContactAction each hold one test, which every subclass runs with its own constructor arguments.
 * Helpers from the MailDetailScreen base and from MailboxTest's companion find windows, Compose
 * semantics nodes and their texts, click them, and poll with waitFor.
 */
package com.welvelia.android.lordatia.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.dalrera.android.services.alerting.ip.AlertData
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.activity.LordaTiaMain
import org.robolectric.Robolectric
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import android.webkit.WebView
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.roots
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.app.contactdetail.ContactDetailFragment
import com.welvelia.android.lordatia.app.contacts.addemail.ContactsAddEmailFragment
import com.welvelia.android.lordatia.app.lantatra.LantaTraFragment
import com.welvelia.android.lordatia.app.maildetail.MailDetailFragment
import com.welvelia.android.lordatia.app.maildetail.MailDetailPagerViewModel
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import mail.model.AttachmentStatus
import java.io.File
import localserver.LocalMailServer
import mail.model.ContactSource
import mail.model.Mail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import preferences.AppPreferences

/**
 * Under the w411dp-h891dp qualifiers, the tests read the detail closing as the pane found by
 * paneOf no longer being open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailActionsTest : MailDetailScreen() {

    /** The header's star and the bar's actions change the mail on the server as their names say; leaving ones close the detail. */
    @Test
    fun theBarsActionsActOnTheMail() {
        // The folder is created under the name Factures; after the move the server reports the
        // mail in UF_Factures.
        server.addFolder(login, "Factures")
        val first = server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p>")
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } })
        // The second field of state turns false once opening the mail has marked it seen on the
        // server.
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.second == false })
        // marked unread after the queued seen action: it stays unread
        assertTrue(waitFor { local(first)?.isSeenAction() == true })
        barMenu(detail, activity.getString(R.string.action_mark_unread))
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.second == true })
        // the header's star (the first icon under the bar, at its end) makes it a favourite
        click(icons(detail).let { all -> all.filter { it.boundsInRoot.top > all.first().boundsInRoot.top } }.maxBy { it.boundsInRoot.right })
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.third == true })
        // the mail refreshed from the server (its new flags) may close the bar's menu before its folders show: it is opened again
        assertTrue((1..3).any { barMenu(detail, activity.getString(R.string.action_move)); waitFor(30000) { windows().any { texts(it).contains("Factures") } } })
        // The last window listing Factures is the most recently opened one, in case an earlier
        // menu window is still attached.
        act(windows().last { texts(it).contains("Factures") }, "Factures")
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.first == "UF_Factures" })
        assertTrue(waitFor { !paneOf(activity.window.decorView)!!.isOpen }) // back to the list
        // The mail is still unread after the favourite and the move, so neither of them undid the
        // mark-unread change.
        assertEquals(true, server.state(login, "Premier")?.second)
    }
}

/** The bar's delete, spam and not-spam (from the junk folder) take the mail to the trash, to junk and to the inbox on the server and close the detail (each its own JVM). */
abstract class LeavingAction(private val label: Int, private val folder: String, private val from: String = "SF_INBOX", private val drawerEntry: String? = null) : MailDetailScreen() {
    /**
     * label is a string resource for the bar's item, folder is the server folder expected
     * afterwards, from is the folder the mail starts in, and drawerEntry is passed to openMail as
     * its folder.
     */
    @Test
    fun theActionTakesTheMailAwayAndClosesTheDetail() {
        server.addMail(login, from, "a@mail.example", "Premier", "<p>Corps un</p>")
        val (activity, detail) = openMail("Premier", folder = drawerEntry)
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } })
        barMenu(detail, activity.getString(label))
        // The server is checked first and the closed pane after it, so the detail is expected to
        // close once the move has happened on the server.
        assertTrue(waitFor(60000) { server.state(login, "Premier")?.first == folder })
        assertTrue(waitFor { !paneOf(activity.window.decorView)!!.isOpen })
    }
}

/**
 * Delete takes an inbox mail to SF_TRASH.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailDeleteTest : LeavingAction(R.string.action_delete, "SF_TRASH")

/**
 * Mark spam takes an inbox mail to SF_JUNK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailSpamTest : LeavingAction(R.string.action_mark_spam, "SF_JUNK")

/**
 * The mail starts in SF_JUNK and is opened from the drawer's Spam entry; not-spam is expected to
 * bring it back to SF_INBOX.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailHamTest : LeavingAction(R.string.action_mark_ham, "SF_INBOX", "SF_JUNK", "Spam")

/** A newsletter's unsubscribe, from the bar's menu (its sheet) or the header (its dialog), reaches the server: the mail leaves the newsletters for the trash. */
abstract class Unsubscribe(private val fromBar: Boolean) : MailDetailScreen() {
    /**
     * fromBar picks the route: the bar's menu opens a dialog confirmed with its bs_action1_btn
     * button, while the header's Unsubscribe opens a window found by its question text.
     */
    @Test
    fun unsubscribingTakesTheNewsletterToTheTrash() {
        // newsletter = true makes the server mark the mail so that it can be opened from the
        // Newsletters entry.
        server.addMail(login, "SF_INBOX", "news@shop.example", "Offres", "<p>Promos</p>", newsletter = true)
        val (activity, detail) = openMail("Offres", folder = "Newsletters")
        // The test waits for both the body and the Unsubscribe label, because the action is
        // clicked by that text.
        assertTrue(waitFor { bodies(detail).any { "Promos" in it } && shows(detail, "Unsubscribe") })
        if (fromBar) {
            barMenu(detail, "Unsubscribe")
            // ShadowDialog.getLatestDialog returns the most recently created dialog; the test
            // waits until it is showing before pressing its button.
            assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bs_action1_btn)!!.performClick()
        } else {
            act(detail.requireView(), "Unsubscribe")
            // The lambda searches the windows again on each call and skips the activity's own
            // window, so it finds the dialog only once it is attached.
            val dialog = { windows().lastOrNull { it !== activity.window.decorView && texts(it).contains("Unsubscribe from this newsletter?") } }
            assertTrue(waitFor { dialog() != null })
            act(dialog()!!, "Unsubscribe")
        }
        assertTrue(waitFor(60000) { server.state(login, "Offres")?.first == "SF_TRASH" })
    }
}

/**
 * Unsubscribes through the bar's menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailUnsubscribeTest : Unsubscribe(fromBar = true)

/**
 * Unsubscribes through the header's dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailUnsubscribeHeaderTest : Unsubscribe(fromBar = false)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailImagesTest : MailDetailScreen() {

    /** With images off in the settings, the header's "Show images" loads the mail's remote images and the mail keeps the choice. */
    @Test
    fun remoteImagesShownAreRememberedForTheMail() {
        // Images are turned off before the mail opens, so its WebView is expected to start with
        // network images blocked.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("prefs", "showImages", false)
        // The image points at the local server, so it counts as a remote image that the setting
        // blocks.
        val id = server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p><img src=\"${server.baseUrl}/logo.png\">")
        val (_, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } && shows(detail, "Show images") })
        assertTrue(webViews(detail.requireView()).any { it.settings.blockNetworkImage })
        act(detail.requireView(), "Show images")
        // The choice is stored on the local mail as showImages, and the header's Show images
        // button goes away.
        assertTrue(waitFor { local(id)?.showImages == true && !shows(detail, "Show images") })
        // Every WebView in the detail must have stopped blocking network images, not just one of
        // them.
        assertTrue(waitFor { webViews(detail.requireView()).none { it.settings.blockNetworkImage } })
    }
}

/**
 * The w1280dp-h800dp-land qualifiers give a landscape tablet, where the list stays beside the
 * opened mail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class MailDetailFullScreenTest : MailDetailScreen() {

    /** On a tablet, the bar's full screen icon hides the list beside the mail, and shows it again. */
    @Test
    fun fullScreenHidesTheListAndBack() {
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p>")
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } })
        // Child 0 of the pane is taken as the list, whose visibility the full screen toggle
        // switches.
        val list = paneOf(activity.window.decorView)!!.getChildAt(0)
        assertEquals(View.VISIBLE, list.visibility)
        // The first icon in the detail is the full screen toggle; clicking the same icon a second
        // time brings the list back.
        click(icons(detail).first())
        assertTrue(waitFor { list.visibility == View.GONE })
        click(icons(detail).first())
        assertTrue(waitFor { list.visibility == View.VISIBLE })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailAttachmentsTest : MailDetailScreen() {

    /** A mail's attachment opens in another app through the file provider, and is saved to Downloads. */
    @Test
    fun anAttachmentOpensElsewhereAndIsSaved() {
        // The bytes are kept so that both the opened file and the saved Downloads entry can be
        // compared with them.
        val content = "%PDF-1.4 facture".toByteArray()
        server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p>", attachments = mapOf("facture.pdf" to content))
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } && shows(detail, "facture.pdf") })
        act(detail.requireView(), "facture.pdf")
        // peekNextStartedActivity leaves the intent queued, so started can be called again for
        // each assertion; takeIf keeps only an ACTION_VIEW intent.
        val started = { shadowOf(activity).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertTrue(waitFor(60000) { started() != null })
        val uri = started()!!.data!!
        assertEquals(activity.getString(R.string.file_provider_authority), uri.authority)
        assertEquals("application/pdf", started()!!.type)
        // Without the read grant flag, the receiving app could not read the content URI from the
        // file provider.
        assertTrue(started()!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The URI is read back through the activity's own content resolver to check that the
        // provider serves exactly the attachment's bytes.
        assertTrue(content.contentEquals(activity.contentResolver.openInputStream(uri)!!.readBytes()))
        // the chip's download icon: a Downloads entry of the file's name, type and size
        val chip = roots(detail.requireView()).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { texts(it).contains("facture.pdf") && SemanticsActions.OnClick in it.config }
        // The chip is the first clickable node whose text holds the file name; its download icon
        // is the first clickable node below it other than the chip itself.
        click(nodes(chip).first { it !== chip && SemanticsActions.OnClick in it.config })
        // The shadow content resolver records every insert; the entry whose display name is
        // facture.pdf is the one the download created.
        val saved = { shadowOf(activity.contentResolver).insertStatements.map { it.contentValues }
            .firstOrNull { it.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == "facture.pdf" } }
        assertTrue(waitFor(60000) { saved() != null })
        // The last insert has to go to MediaStore.Downloads.EXTERNAL_CONTENT_URI.
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, shadowOf(activity.contentResolver).insertStatements.last().uri)
        assertEquals(Environment.DIRECTORY_DOWNLOADS, saved()!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("application/pdf", saved()!!.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // The recorded size equals the attachment's byte count, here 16 bytes for the string
        // above.
        assertEquals(content.size.toLong(), saved()!!.getAsLong(MediaStore.MediaColumns.SIZE))
    }

    /** A download cut off halfway leaves no file that a later open would take as downloaded: it is downloaded whole. */
    @Test
    fun aCutDownloadIsDownloadedAgain() {
        val content = "%PDF-1.4 facture".toByteArray()
        val id = server.addMail(login, "SF_INBOX", "a@mail.example", "Premier", "<p>Corps un</p>", attachments = mapOf("facture.pdf" to content))
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { shows(detail, "facture.pdf") })
        // getAttachmentsByMailId takes the local mailPkId, not the server id; single fails the
        // test unless exactly one attachment is stored.
        val attachment = runBlocking { MailDatabase.getInstance(activity).attachmentDao().getAttachmentsByMailId(local(id)!!.mailPkId) }.single()
        val repository = (activity.application as LordaTiaApplication).tools.attachmentRepository
        // With cutDownloads set, the first download is expected to finish with
        // AttachmentStatus.WRITE_ERROR.
        server.cutDownloads = true
        // downloadAttachment returns a deferred result; the test polls isCompleted before awaiting
        // it.
        val cut = repository.downloadAttachment(attachment.id, false)
        assertTrue(waitFor { cut.isCompleted })
        assertEquals(AttachmentStatus.WRITE_ERROR, runBlocking { cut.await() }.status)
        server.cutDownloads = false
        // The second call uses the same attachment id; the file at its path must hold every byte,
        // so nothing left by the cut download counts as a finished file.
        val again = repository.downloadAttachment(attachment.id, false)
        assertTrue(waitFor { again.isCompleted })
        assertTrue(content.contentEquals(File(runBlocking { again.await() }.path!!).readBytes()))
    }
}

/**
 * The sender, picked in the header's details, is offered the actions of an unknown address; [label] opens [destination]
 * on the address (each its own JVM); a new contact's form is filled with it. A [stored] contact's address is offered its
 * detail instead, shown from the address book.
 */
abstract class ContactAction(private val label: String, private val destination: Class<out Fragment>, private val fillsForm: Boolean = false, private val stored: Boolean = false) : MailDetailScreen() {
    /**
     * The recipients' line is found by the login in its text and opens the header's details, where
     * the sender's address becomes clickable.
     */
    @Test
    fun theSendersActionOpensItsScreenWithTheAddress() {
        server.addMail(login, "SF_INBOX", "Alice <alice@mail.example>", "Premier", "<p>Corps un</p>")
        // The contact is added on the server; it reaches the app only through a sync.
        if (stored) server.addContact(login, mapOf("firstname" to "Alice", "surname" to "Martin", "email1" to "alice@mail.example"))
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } })
        // The test waits until remote contacts are stored in contactDao, so that the address is
        // already a known contact when it is picked.
        if (stored) assertTrue(waitFor(90000) { runBlocking { MailDatabase.getInstance(activity).contactDao().getAllBySource(ContactSource.REMOTE) }.isNotEmpty() })
        // Finds the first node that has an OnClick action and whose texts contain part, searching
        // every Compose root under the detail's view.
        val clickable = { part: String -> roots(detail.requireView()).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .firstOrNull { n -> SemanticsActions.OnClick in n.config && texts(n).any { part in it } } }
        click(clickable(login)!!) // the recipients' line opens the details
        assertTrue(waitFor { clickable("alice@mail.example") != null })
        click(clickable("alice@mail.example")!!)
        val dialog = { windows().lastOrNull { it !== activity.window.decorView && texts(it).contains(label) } }
        assertTrue(waitFor { dialog() != null })
        // A stored address is expected to offer two choices and an unknown one three, with Write a
        // mail present in both lists.
        assertTrue(texts(dialog()!!).containsAll(if (stored) listOf("Write a mail", "Show the contact") else listOf("Write a mail", "Create a contact", "Add to an existing contact")))
        act(dialog()!!, label)
        // Looks one level down, among the child fragments of the activity's fragments, for an
        // instance of destination.
        val opened = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { destination.isInstance(it) } }
        assertTrue(waitFor { opened() != null })
        // The unmerged semantics tree is used so that each text field's EditableText is reached on
        // its own node.
        val fields = { roots(opened()!!.requireView()).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text } }
        // A stored contact's detail is checked by its surname and its address in the fields, and
        // the test stops there.
        if (stored) return assertTrue(waitFor { fields().containsAll(listOf("Martin", "alice@mail.example")) })
        // The address has to appear in the opened fragment's arguments, whichever destination it
        // is.
        assertTrue(opened()!!.arguments.toString().contains("alice@mail.example"))
        // Only Create a contact fills its form, so the other destinations stop after the arguments
        // check.
        if (!fillsForm) return
        assertTrue(waitFor { fields().contains("alice@mail.example") })
    }
}

/**
 * Create a contact opens ContactDetailFragment with its form filled in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailContactTest : ContactAction("Create a contact", ContactDetailFragment::class.java, fillsForm = true)

/**
 * Add to an existing contact opens ContactsAddEmailFragment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailAddToContactTest : ContactAction("Add to an existing contact", ContactsAddEmailFragment::class.java)

/**
 * Write a mail opens LantaTraFragment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailWriteToTest : ContactAction("Write a mail", LantaTraFragment::class.java)

/**
 * A stored contact's address offers Show the contact, which opens ContactDetailFragment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailShowContactTest : ContactAction("Show the contact", ContactDetailFragment::class.java, stored = true)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailReplyForwardTest : MailDetailScreen() {

    /** The bar's reply menu (its icon before the overflow) answers the sender, and forwards the mail, in the composer with "RE: " and "TR: " subjects. */
    @Test
    fun theBarsReplyAndForwardOpenTheComposer() {
        // Bob gets his own account so that the reply can be read back from his SF_INBOX.
        server.addAccount("bob@mail.example", "bob")
        server.addMail(login, "SF_INBOX", "bob@mail.example", "Premier", "<p>Corps un</p>")
        val (activity, detail) = openMail("Premier")
        assertTrue(waitFor { bodies(detail).any { "Corps un" in it } })
        // Waits for an editable field whose text is the subject resource formatted with Premier,
        // for example the "RE: Premier" of the reply.
        val composer = { subject: Int -> waitFor(90000) { roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == activity.getString(subject, "Premier") } } }
        // fromEnd = 1 picks the bar icon just before the overflow, which opens the reply menu.
        barMenu(detail, activity.getString(R.string.action_reply), fromEnd = 1)
        assertTrue(composer(R.string.subject_prefix_reply))
        // Send is pressed through the activity's menu item R.id.action_mail_send.
        shadowOf(activity).clickMenuItem(R.id.action_mail_send)
        assertTrue(waitFor(90000) { server.subjects("bob@mail.example", "SF_INBOX") == listOf("RE: Premier") })
        // After the send, the detail is looked up again and must be resumed with its body shown
        // before the forward is opened from it.
        assertTrue(waitFor { detail(activity.supportFragmentManager)?.let { d -> d.isResumed && bodies(d).any { "Corps un" in it } } == true })
        barMenu(detail(activity.supportFragmentManager)!!, activity.getString(R.string.action_forward), fromEnd = 1)
        assertTrue(composer(R.string.subject_prefix_forward))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailFromSearchTest : MailDetailScreen() {

    /** A mail found by the search opens from its result, its body shown. */
    @Test
    fun aSearchResultOpensTheMail() {
        // Only the first subject contains facture, so the results are expected to list Facture
        // avril.
        server.addMail(login, "SF_INBOX", "a@mail.example", "Facture avril", "<p>Corps un</p>")
        server.addMail(login, "SF_INBOX", "b@mail.example", "Bonjour", "<p>rien</p>")
        // The activity controller is stored in screen before setup.
        val activity = mainScreen(login).also { screen = it }.setup().get()
        assertTrue(waitFor { activity.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.let { texts(it) }.orEmpty().contains("Bonjour") })
        shadowOf(activity).clickMenuItem(R.id.search_fragment)
        assertTrue(waitFor { activity.findViewById<View>(R.id.search_input_et) != null })
        // Setting the text starts the search, and the more results button then shows.
        activity.findViewById<EditText>(R.id.search_input_et)!!.setText("facture")
        assertTrue(waitFor { activity.findViewById<View>(R.id.search_more_results_btn)?.isShown == true })
        activity.findViewById<View>(R.id.search_more_results_btn)!!.performClick()
        val results = { activity.findViewById<RecyclerView>(R.id.search_results_rv) }
        assertTrue(waitFor(45000) { results()?.let { texts(it) }.orEmpty().contains("Facture avril") })
        // From here, Choreographer frame callbacks stay paused while the result is tapped and the
        // detail loads.
        ShadowChoreographer.setPaused(true)
        act(results()!!, "Facture avril")
        assertTrue(waitFor { detail(activity.supportFragmentManager) != null })
        assertTrue(waitFor { bodies(detail(activity.supportFragmentManager)!!).any { "Corps un" in it } })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MailDetailFromNotificationTest : MailDetailScreen() {

    /** A new mail's notification, tapped, opens the main screen on that mail, its body shown. */
    @Test
    fun aNotificationsLinkOpensTheMail() {
        // Only the call's effect is wanted here; its return value is unused.
        mainScreen(login) // the returning user
        val app = RuntimeEnvironment.getApplication() as LordaTiaApplication
        val id = server.addMail(login, "SF_INBOX", "Alice <alice@mail.example>", "Rendez-vous", "<p>Demain 10 h</p>")
        // The link is built from the mail scheme and host resources, the path /newmail/ followed
        // by the mail's server id, and _identity set to the login.
        val uri = "${app.getString(R.string.mail_scheme)}://${app.getString(R.string.mail_host)}/newmail/$id?_identity=$login"
        // The alert is passed straight to the handler, which is expected to post a notification
        // for the mail.
        app.core.mailAlertHandler.onAlertReceived(AlertData(id = "alert-$id", uri = uri, message = "Nouveau message"))
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        // The notification sought belongs to a group and is not that group's summary.
        val shown = { manager.allNotifications.firstOrNull { it.group != null && (it.flags and Notification.FLAG_GROUP_SUMMARY) == 0 } }
        assertTrue(waitFor { shown() != null })
        // The shadow of the content PendingIntent gives back the Intent that a tap would send.
        val tap = shadowOf(shown()!!.contentIntent).savedIntent
        // LordaTiaMain is started with that intent, and waitForNextActivity returns the Intent of
        // the activity it starts next.
        val next = StartProgram.waitForNextActivity(Robolectric.buildActivity(LordaTiaMain::class.java, tap).setup().get(), 15000)!!
        ShadowChoreographer.setPaused(true)
        // That Intent builds LordaTiaAppActivity, whose controller is stored in screen, and the
        // test waits for the opened mail's body in its detail.
        val activity = Robolectric.buildActivity(LordaTiaAppActivity::class.java, next).also { screen = it }.setup().get()
        assertTrue(waitFor(60000) { detail(activity.supportFragmentManager)?.let { d -> bodies(d).any { "Demain 10 h" in it } } == true })
    }
}

package com.welvelia.android.lordatia.app

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Email
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.node.RootForTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import mail.model.ContactSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The contacts list, a contact's detail, adding an address to a contact, the recipients' picker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ContactsTest {

    private val login = "book@mail.example"
    private val server = LocalMailServer.start().apply { addAccount(login, "demo") }

    @After
    fun tearDown() = server.stop()

    /** The device's address book as the contacts provider answers it: one contact with one address. */
    class DeviceContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                if (uri == Email.CONTENT_URI) addRow(projection!!.map { mapOf(Email.CONTACT_ID to 7L, Email.DISPLAY_NAME to "Bob Phone",
                    Email.DATA to "bob@phone.example", Email.TYPE to Email.TYPE_HOME)[it] }.toTypedArray())
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun openApp(): LordaTiaAppActivity {
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        Robolectric.setupContentProvider(DeviceContacts::class.java, "com.android.contacts")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        return mainScreen(login).setup().get()
    }

    /** The screen's Compose nodes, its content laid out again first (Robolectric does not draw, where Compose lays out changed content). */
    private fun screenNodes(activity: LordaTiaAppActivity): List<SemanticsNode> {
        windows().flatMap { roots(it) }.forEach { (it as View).requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return windows().flatMap { roots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The windows the app shows: its screen, dialogs and popup menus. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = WindowManagerGlobal::class.java.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()).let { (it as List<View>).toList() }

    /** The text fields shown, in the screen's order. */
    private fun fields(activity: LordaTiaAppActivity) = screenNodes(activity).filter { SemanticsActions.SetText in it.config }

    private fun type(activity: LordaTiaAppActivity, field: Int, text: String) =
        fields(activity)[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

    private fun roots(v: View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Texts shown, text fields' values among them. */
    private fun shownTexts(activity: LordaTiaAppActivity) = screenNodes(activity).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** Clicks the [last] or first node (or its clickable parent) showing [text]. */
    private fun click(activity: LordaTiaAppActivity, text: String, last: Boolean = false) {
        val shown = screenNodes(activity).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        var node: SemanticsNode? = if (last) shown.last() else shown.first()
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The drawer's contacts button: the first of its bottom row of icons. */
    private fun openContacts(activity: LordaTiaAppActivity) {
        waitFor { drawer(activity).any { n -> texts(n).contains(activity.getString(R.string.nav_folder_trash)) } }
        val icons = drawer(activity).filter { SemanticsActions.OnClick in it.config && texts(it).isEmpty() }
        val bottom = icons.maxOf { it.boundsInRoot.top }
        icons.filter { it.boundsInRoot.top == bottom }.minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** From the drawer the user sees the server's contacts and groups, a group's members, and a search that narrows them; the device's contacts are synced once READ_CONTACTS is granted. */
    @Test
    fun theContactsListShowsTheServersContacts() {
        val family = server.addGroup(login, "Famille")
        server.addContact(login, mapOf("firstname" to "Ana", "surname" to "Lee", "email1" to "ana@mail.example", "groups" to "$family"))
        server.addContact(login, mapOf("firstname" to "Carl", "surname" to "Moss", "workemail1" to "carl@work.example"))
        val activity = openApp()
        openContacts(activity)
        assertTrue(waitFor { shownTexts(activity).containsAll(listOf("Ana Lee", "Carl Moss", "Famille")) })
        click(activity, "Famille")
        val group = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d -> roots(d.window!!.decorView) }.flatMap { texts(it.semanticsOwner.unmergedRootSemanticsNode) } }
        assertTrue(waitFor { group().contains("Ana Lee") })
        assertFalse(group().contains("Carl Moss"))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        val search = screenNodes(activity).first { SemanticsActions.SetText in it.config }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("mo"))
        assertTrue(waitFor { !shownTexts(activity).contains("Ana Lee") })
        assertTrue(shownTexts(activity).contains("Carl Moss"))
        val device = { runBlocking { MailDatabase.getInstance(activity).contactDao().getAllBySource(ContactSource.DEVICE) }.map { it.email1 } }
        waitFor { device().isNotEmpty() }
        assertEquals(listOf("bob@phone.example"), device())
    }

    /** The user edits a server contact, deletes it and creates one; a contact with no name is refused. */
    @Test
    fun aContactIsEditedDeletedAndCreated() {
        server.addContact(login, mapOf("firstname" to "Ana", "surname" to "Lee", "email1" to "ana@mail.example"))
        val activity = openApp()
        openContacts(activity)
        assertTrue(waitFor { shownTexts(activity).contains("Ana Lee") })
        click(activity, "Ana Lee")
        assertTrue(waitFor { shownTexts(activity).contains("ana@mail.example") })
        shadowOf(activity).clickMenuItem(R.id.action_edit_contact)
        assertTrue(waitFor { fields(activity).size == 8 })
        type(activity, 0, "Anna")
        shadowOf(activity).clickMenuItem(R.id.action_save_contact)
        assertTrue(waitFor { server.contacts(login).values.map { it["firstname"] } == listOf("Anna") })
        assertTrue(waitFor { fields(activity).isEmpty() }) // the saved contact is shown again, out of edition
        click(activity, activity.getString(R.string.contact_delete))
        waitFor { shownTexts(activity).contains(activity.getString(android.R.string.cancel)) }
        click(activity, activity.getString(R.string.contact_delete), last = true)
        assertTrue(waitFor { server.contacts(login).isEmpty() })
        assertTrue(waitFor { !shownTexts(activity).contains("Anna Lee") })
        // a new contact: saved with no name it is refused, with a name it reaches the server
        shadowOf(activity).clickMenuItem(R.id.action_create_contact)
        assertTrue(waitFor { fields(activity).size == 8 })
        shadowOf(activity).clickMenuItem(R.id.action_save_contact)
        assertTrue(waitFor { shownTexts(activity).contains(activity.getString(R.string.error_contact_mandatory_field)) })
        assertTrue(server.contacts(login).isEmpty())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        waitFor { fields(activity).size == 8 }
        type(activity, 1, "Zed")
        type(activity, 4, "zed@mail.example")
        shadowOf(activity).clickMenuItem(R.id.action_save_contact)
        assertTrue(waitFor { server.contacts(login).values.map { it["surname"] to it["email1"] } == listOf("Zed" to "zed@mail.example") })
    }

    /**
     * A mail's sender is added to an existing contact, on the server too. Entered where the mail detail's
     * "add to an existing contact" action hands the sender on: the mail list's addMailToContact.
     */
    @Test
    fun aMailsSenderIsAddedToAContact() {
        server.addContact(login, mapOf("firstname" to "Ana", "surname" to "Lee", "email1" to "ana@mail.example"))
        val activity = openApp()
        assertTrue(waitFor { mailbox(activity) != null })
        mailbox(activity)!!.addMailToContact(mail.model.SimpleContact("New", "new@mail.example"))
        assertTrue(waitFor { shownTexts(activity).contains("Ana Lee") })
        ShadowChoreographer.setPaused(true) // frames only as the test moves the clock (the e-mail kinds' menu animates)
        click(activity, "Ana Lee")
        assertTrue(waitFor { shownTexts(activity).contains(activity.getString(R.string.contact_email_type_personal)) })
        click(activity, activity.getString(R.string.contact_email_type_personal))
        assertTrue(waitFor { server.contacts(login).values.map { it["email2"] } == listOf("new@mail.example") })
        assertTrue(waitFor { mailbox(activity)?.isResumed == true }) // back on the list
    }

    private fun mailbox(activity: LordaTiaAppActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<com.welvelia.android.lordatia.app.inbox.MailboxFragment>().firstOrNull()
}

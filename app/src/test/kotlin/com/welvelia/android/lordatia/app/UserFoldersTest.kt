/*
 * Tests the personal folders screens reached from Settings, with a fresh local server per test
 * whose account already has the folder "Factures". A test opens the app and goes to the folders
 * list. It acts on Compose screens and dialogs through their semantics: it lays them out, reads
 * their texts, clicks by text and sets a field's text. On the server, folders appear as ids with a
 * UF_ prefix, and a sub-folder's id joins the parent and child with a slash. tearDown closes any
 * dialog, stops the screen and the server, and clears the shared database, so no folder or dialog
 * carries over to the next test.
 */
package com.welvelia.android.lordatia.app

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.findNavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.MailboxTest.Companion.act
import com.welvelia.android.lordatia.app.MailboxTest.Companion.drawer
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.roots
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.database.MailDatabase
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UserFoldersTest {

    /**
     * lateinit because setUp starts a new server before each test.
     */
    private lateinit var server: LocalMailServer
    private val login = "folders@mail.example"
    /**
     * Set by openApp, so tearDown stops the screen only when a test has opened it.
     */
    private var screen: ActivityController<LordaTiaAppActivity>? = null

    @Before
    fun setUp() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        // "Factures" exists before the screen opens: openFolders waits for it in the drawer, and
        // the duplicate-name check in FO2 relies on it.
        server.addFolder(login, "Factures")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
    }

    @After
    fun tearDown() {
        // Dismisses dialogs left showing, such as an error message, before the screen is stopped.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        screen?.pause()?.stop()
        server.stop()
        // Room does not allow clearAllTables on the main thread, so it runs on a joined thread.
        Thread { MailDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.run { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Keeps the controller in screen so that tearDown can stop it.
     */
    private fun openApp(): LordaTiaAppActivity = mainScreen(login).also { screen = it }.setup().get()

    /** The texts a Compose screen (or dialog) shows, laid out again first (Robolectric does not draw). */
    private fun shown(v: View): List<String> = roots(v).flatMap {
        (it as View).requestLayout()
        // Idling after requestLayout lets the layout pass run before the semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        texts(it.semanticsOwner.rootSemanticsNode)
    }

    /** The dialog on top, else the main destination's screen. */
    private fun window(activity: LordaTiaAppActivity): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: activity.supportFragmentManager.findFragmentById(R.id.app_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!.requireView()

    /** Waits for [text] on the screen (or its dialog), then clicks it. */
    private fun tap(activity: LordaTiaAppActivity, text: String) {
        // The text is the assertion's message, so a failure names what never showed.
        assertTrue(text, waitFor { shown(window(activity)).contains(text) })
        // window is looked up again, since a dialog may have opened or closed during the wait.
        act(window(activity), text)
    }

    /** FO1 start: Settings, then its personal folders row. */
    private fun openFolders(activity: LordaTiaAppActivity) {
        // The wait's result is ignored; it only lets the folder list load before Settings opens.
        waitFor { drawer(activity).flatMap { texts(it) }.contains("Factures") }
        // The action is built with the activity and its navigation controller, then invoked at
        // once.
        SettingsAction(activity, activity.findNavController(R.id.app_host_fragment))()
        tap(activity, activity.getString(R.string.settings_user_folders))
    }

    /** On the creation or detail screen: types [name] in its field and validates from the toolbar. */
    private fun validate(activity: LordaTiaAppActivity, name: String) {
        // Waits until some node takes SetText, meaning the name field has been composed.
        waitFor { roots(window(activity)).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.any { SemanticsActions.SetText in it.config } }
        roots(window(activity)).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
        // Idling applies the new text before the validate menu item reads it.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.action_validate)
    }

    /** FO1: the personal folders screen lists the account's folders. */
    @Test
    fun personalFoldersListsTheAccountsFolders() {
        val activity = openApp()
        openFolders(activity)
        assertTrue(waitFor { shown(window(activity)).contains("Factures") })
        assertEquals("Personal folders", activity.supportActionBar?.title)
    }

    /** FO2: a folder, then a sub-folder under it, are made on the server and listed in the drawer; a name that exists or an empty one shows its message. */
    @Test
    fun aFolderAndASubFolderAreCreated() {
        val activity = openApp()
        openFolders(activity)
        tap(activity, activity.getString(R.string.nav_button_add_folder))
        validate(activity, "Projets")
        // A top-level folder's server id is its name with the UF_ prefix.
        assertTrue(waitFor { "UF_Projets" in server.folders(login) })
        tap(activity, activity.getString(R.string.nav_button_add_folder))
        // Choosing "no parent" opens the parent picker, where "Projets" is tapped next.
        tap(activity, activity.getString(R.string.settings_user_folder_creation_no_parent))
        tap(activity, "Projets") // in the parent picker
        validate(activity, "Urgent")
        // The sub-folder's id joins the parent's id and the child's name with a slash.
        assertTrue(waitFor { "UF_Projets/Urgent" in server.folders(login) })
        waitFor { drawer(activity).flatMap { texts(it) }.containsAll(listOf("Projets", "Urgent")) }
        // Asserted again after the wait, since the wait's own result is not checked.
        assertTrue(drawer(activity).flatMap { texts(it) }.containsAll(listOf("Projets", "Urgent")))

        tap(activity, activity.getString(R.string.nav_button_add_folder))
        // "Factures" was made in setUp, so this name already exists.
        validate(activity, "Factures")
        assertTrue(waitFor { shown(window(activity)).contains(activity.getString(R.string.error_folder_already_exists_error)) })
        // Closing the error leaves the creation screen open, so the empty name below is validated
        // on the same screen.
        act(window(activity), activity.getString(R.string.btn_close))
        validate(activity, "")
        assertTrue(waitFor { shown(window(activity)).contains(activity.getString(R.string.error_folder_bad_name_error)) })
    }

    /** FO3: a folder renamed from its detail is renamed on the server; deleted after the confirmation, it is gone. */
    @Test
    fun aFolderIsRenamedThenDeleted() {
        val activity = openApp()
        openFolders(activity)
        // Tapping a folder opens its detail, where validate renames it.
        tap(activity, "Factures")
        validate(activity, "Archives")
        assertTrue(waitFor { "UF_Archives" in server.folders(login) })
        // The old id is gone, so the folder was renamed rather than copied.
        assertFalse("UF_Factures" in server.folders(login))
        tap(activity, "Archives")
        tap(activity, activity.getString(R.string.settings_user_folder_delete))
        // The delete asks first; this tap confirms it.
        tap(activity, activity.getString(R.string.btn_delete))
        assertTrue(waitFor { "UF_Archives" !in server.folders(login) })
    }
}

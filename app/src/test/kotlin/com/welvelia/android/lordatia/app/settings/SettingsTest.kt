package com.welvelia.android.lordatia.app.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.app.MailboxTest.Companion.mainScreen
import com.welvelia.android.lordatia.app.MailboxTest.Companion.nodes
import com.welvelia.android.lordatia.app.MailboxTest.Companion.texts
import com.welvelia.android.lordatia.app.MailboxTest.Companion.waitFor
import com.welvelia.android.lordatia.app.HelpAction
import com.welvelia.android.lordatia.app.SettingsAction
import com.welvelia.android.lordatia.database.MailDatabase
import app.settings.signature.SettingsSignatureViewModel
import app.settings.signature.WebViewBridge
import analytics.ConfigProviderFactory
import androidx.preference.PreferenceManager
import preferences.AppPreferences
import com.welvelia.android.lordatia.model.ConsentChoice
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.SetConsent
import localserver.Alias
import mail.model.MailSource
import localserver.ExternalMailbox
import localserver.LocalMailServer
import localserver.Signature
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The settings screens, opened from the drawer of a returning user's main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {

    /** How long a screen may take to show what the server sent, on a loaded machine. */
    private val LONG = 45_000L
    private lateinit var server: LocalMailServer
    private val login = "set@mail.example"
    private var screen: ActivityController<LordaTiaAppActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication() as LordaTiaApplication
    private val settings get() = app.core.accountRepository

    @Before
    fun setUp() {
        server = LocalMailServer.start()
        server.addAccount(login, "demo")
        System.setProperty("lordatia.mail.endpoint", server.baseUrl)
        System.setProperty("lordatia.consent.endpoint", server.baseUrl)
    }

    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
        screen?.pause()?.stop()?.get()?.findViewById<RecyclerView>(R.id.mailbox_list_rv)?.adapter = null
        server.stop()
        Thread { MailDatabase.getInstance(app).clearAllTables() }.run { start(); join() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The main screen, its start sequence run (aliases, signatures, external accounts fetched). */
    private fun openApp(): LordaTiaAppActivity = mainScreen(login).also { screen = it }.setup().get().also { a ->
        waitFor { texts(a.window.decorView).isNotEmpty() }
    }

    /** The drawer's settings entry. */
    private fun openSettings(activity: LordaTiaAppActivity) {
        SettingsAction(activity, activity.findNavController(R.id.app_host_fragment))()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Compose roots under a view. */
    private fun roots(v: View): List<RootForTest> = when (v) {
        is RootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The merged nodes the screen shows (the activity's window and an open dialog's). */
    private fun shown(activity: LordaTiaAppActivity): List<SemanticsNode> {
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        return windows.flatMap { roots(it) }.flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun node(activity: LordaTiaAppActivity, text: String, last: Boolean = false): SemanticsNode? =
        shown(activity).filter { n -> texts(n).contains(text) && SemanticsActions.OnClick in n.config }.let { if (last) it.lastOrNull() else it.firstOrNull() }

    /** Waits for the node showing [text] (the last one: a dialog's over its screen) and clicks it. */
    private fun click(activity: LordaTiaAppActivity, text: String, last: Boolean = false) {
        assertTrue("no $text", waitFor(LONG) { node(activity, text) != null })
        node(activity, text, last)!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun switchOn(activity: LordaTiaAppActivity, label: String): Boolean? =
        node(activity, label)?.let { n -> nodes(n).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) } }
            ?.let { it == ToggleableState.On }

    private fun shows(activity: LordaTiaAppActivity, vararg text: String) =
        waitFor(LONG) { shown(activity).flatMap { texts(it) }.containsAll(text.toList()) }

    /** The settings home shows the account's login and its rows. */
    @Test
    fun settingsHomeShowsTheAccountAndItsRows() {
        val activity = openApp()
        openSettings(activity)
        assertTrue(shows(activity, login, activity.getString(R.string.settings_header_my_mailboxes),
            activity.getString(R.string.settings_signature), activity.getString(R.string.settings_images)))
        assertEquals("Settings", activity.supportActionBar?.title)
    }

    /** Each display switch writes the setting its label names, which the screen shows again when reopened. */
    @Test
    fun theDisplaySwitchesWriteTheirOwnSettings() {
        val activity = openApp()
        openSettings(activity)
        val images = activity.getString(R.string.settings_images)
        val newsletter = activity.getString(R.string.settings_newsletter)
        assertTrue(waitFor(LONG) { switchOn(activity, images) == true && switchOn(activity, newsletter) == true })
        click(activity, images)
        assertFalse(settings.showImages())
        assertEquals(true, settings.newsletterFilter().value)
        click(activity, newsletter)
        waitFor { settings.newsletterFilter().value == false }
        assertEquals(listOf(false, false), listOf(settings.showImages(), settings.isNewsletterFilterEnabled()))
        activity.onBackPressedDispatcher.onBackPressed()
        openSettings(activity)
        assertTrue(waitFor(LONG) { switchOn(activity, images) == false && switchOn(activity, newsletter) == false })
    }

    /** The mailboxes screen lists the primary account and the aliases the server has. */
    @Test
    fun theMailboxesScreenListsThePrimaryAccountAndTheAliases() {
        server.preferences(login) { aliases += Alias(nextId(), "info@mail.example", "Info", 3) }
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_header_my_mailboxes))
        assertTrue(shows(activity, login, "info@mail.example", activity.getString(R.string.settings_management_add_alias_title)))
    }

    /** Types [text] into the field labelled [label]. */
    private fun type(activity: LordaTiaAppActivity, label: String, text: String) {
        assertTrue("no field $label", waitFor(LONG) { shown(activity).any { texts(it).contains(label) && SemanticsActions.SetText in it.config } })
        shown(activity).first { texts(it).contains(label) && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text in the field labelled [label]. */
    private fun field(activity: LordaTiaAppActivity, label: String): String? =
        shown(activity).firstOrNull { texts(it).contains(label) && SemanticsActions.SetText in it.config }
            ?.config?.getOrNull(SemanticsProperties.EditableText)?.text

    private fun validate(activity: LordaTiaAppActivity) {
        shadowOf(activity).clickMenuItem(R.id.action_validate)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun serverAliases() = server.preferences(login) { aliases.map { it.email to it.name } }

    /** An alias is added, renamed and deleted from the mailboxes screen, each change on the server and in the list. */
    @Test
    fun anAliasIsAddedRenamedAndDeleted() {
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_header_my_mailboxes))
        click(activity, activity.getString(R.string.settings_management_add_alias_title))
        type(activity, activity.getString(R.string.alias_email_hint), "info@mail.example")
        type(activity, activity.getString(R.string.alias_sender_hint), "Info")
        validate(activity)
        assertTrue(waitFor(LONG) { "info@mail.example" to "Info" in serverAliases() })
        click(activity, "info@mail.example")
        assertTrue(waitFor(LONG) { field(activity, activity.getString(R.string.alias_sender_hint)) == "Info" }) // the alias is loaded
        type(activity, activity.getString(R.string.alias_sender_hint), "Service")
        validate(activity)
        assertTrue(waitFor(LONG) { "info@mail.example" to "Service" in serverAliases() })
        click(activity, "info@mail.example")
        click(activity, activity.getString(R.string.alias_delete_alias))
        click(activity, activity.getString(R.string.delete))
        assertTrue(waitFor(LONG) { serverAliases().none { it.first == "info@mail.example" } })
        assertTrue(waitFor(LONG) { node(activity, "info@mail.example") == null && node(activity, login) != null })
    }

    /** The primary account's display name is saved as an update of its alias (not a deletion). */
    @Test
    fun thePrimaryAccountsNameIsSaved() {
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_header_my_mailboxes))
        click(activity, login)
        assertTrue(waitFor(LONG) { field(activity, activity.getString(R.string.account_name_label)) == "set" })
        type(activity, activity.getString(R.string.account_name_label), "Jean Dupont")
        validate(activity)
        assertTrue(waitFor(LONG) { serverAliases() == listOf(login to "Jean Dupont") })
    }

    /** The sender chosen as default is the server's default from address, and the app's. */
    @Test
    fun theChosenDefaultSenderIsSetOnTheServer() {
        server.preferences(login) { aliases += Alias(nextId(), "info@mail.example", "Info", 3) }
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_default_sender))
        click(activity, "Info <info@mail.example>")
        assertTrue(waitFor(LONG) { server.preferences(login) { defaultFrom } == "info@mail.example" })
        assertTrue(waitFor(LONG) { kotlinx.coroutines.runBlocking { settings.getDefaultFromAddressAsync().await()?.email } == "info@mail.example" })
    }

    /** The newsletter notification switch writes the server's blocked mail types, shown again on reopening. */
    @Test
    fun newsletterNotificationsAreTurnedOffOnTheServer() {
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_notification))
        val label = activity.getString(R.string.settings_notifications_toggle_newsletters_label)
        assertTrue(waitFor(LONG) { switchOn(activity, label) == true })
        click(activity, label)
        assertTrue(waitFor(LONG) { server.preferences(login) { mailTypesToBlock } == listOf("newsletter") })
        activity.onBackPressedDispatcher.onBackPressed()
        click(activity, activity.getString(R.string.settings_notification))
        assertTrue(waitFor(LONG) { switchOn(activity, label) == false })
    }

    /** The add-a-mailbox form of the mailboxes screen, filled in and validated. */
    private fun addMailbox(activity: LordaTiaAppActivity, address: String) {
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_header_my_mailboxes))
        click(activity, activity.getString(R.string.settings_management_add_mailboxes_title))
        type(activity, activity.getString(R.string.account_name_label), "Perso")
        type(activity, activity.getString(R.string.account_mail_label), address)
        type(activity, activity.getString(R.string.account_password_label), "secret")
        validate(activity)
    }

    /** An external mailbox added from the mailboxes screen is on the server and listed. */
    @Test
    fun anExternalMailboxIsAdded() {
        val activity = openApp()
        addMailbox(activity, "perso@other.example")
        assertTrue(waitFor(LONG) { server.preferences(login) { externals.map { it.address to it.displayName } } == listOf("perso@other.example" to "Perso") })
        assertTrue(waitFor(LONG) { node(activity, "perso@other.example") != null })
    }

    /** An external mailbox with a badly formed address is refused before any call to the server. */
    @Test
    fun anExternalMailboxWithABadAddressIsRefused() {
        val activity = openApp()
        addMailbox(activity, "perso.other.example")
        assertTrue(shows(activity, activity.getString(R.string.error_email_format)))
        assertEquals(0, server.preferences(login) { externals.size })
    }

    /** An external mailbox's name and password are changed on the server, then the mailbox is disconnected. */
    @Test
    fun anExternalMailboxIsEditedThenDisconnected() {
        server.preferences(login) { externals += ExternalMailbox(nextId().toLong(), "perso@other.example", "Perso", "perso", "secret") }
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_header_my_mailboxes))
        click(activity, "perso@other.example")
        assertTrue(waitFor(LONG) { field(activity, activity.getString(R.string.account_name_label)) == "Perso" })
        type(activity, activity.getString(R.string.account_name_label), "Maison")
        type(activity, activity.getString(R.string.account_password_label), "secret2")
        validate(activity)
        assertTrue(waitFor(LONG) { server.preferences(login) { externals.map { it.displayName to it.password } } == listOf("Maison" to "secret2") })
        click(activity, "perso@other.example")
        click(activity, activity.getString(R.string.account_disconnect))
        assertTrue(waitFor(LONG) { ShadowDialog.getLatestDialog()?.isShowing == true })
        click(activity, activity.getString(R.string.account_disconnect), last = true)
        assertTrue(waitFor(LONG) { server.preferences(login) { externals.isEmpty() } })
    }

    /**
     * The signature editor's page, once composed. Its view comes in a layout pass that only a drawing starts (Robolectric draws
     * nothing), so the screen's Compose roots are laid out here as a drawn frame would.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun editor(activity: LordaTiaAppActivity): WebView? {
        roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    /** The signature the open editor holds (the one it gives its page). */
    private fun editedSignature(activity: LordaTiaAppActivity): String? =
        activity.supportFragmentManager.findFragmentById(R.id.app_host_fragment)?.childFragmentManager?.primaryNavigationFragment
            ?.let { ViewModelProvider(it)[SettingsSignatureViewModel::class.java].uiState.value.signatureValue }

    /** A signature written in the editor (its page's script telling the change) is saved on the server and shown again on reopening; the editor's view is reported. */
    @Test
    fun theEditedSignatureIsSavedOnTheServer() {
        server.preferences(login) { signatures += Signature(nextId(), "Mine", "<p>Regards</p>", true) }
        val activity = openApp()
        openSettings(activity)
        click(activity, activity.getString(R.string.settings_signature))
        assertTrue(waitFor(LONG) { editor(activity) != null && editedSignature(activity) == "<p>Regards</p>" })
        // The screen's view is reported
        assertTrue(analytics.Analytics.get().events.any { it.key == activity.getString(R.string.mail_event_view_signature_composer) })
        (shadowOf(editor(activity)!!).getJavascriptInterface("SignatureEditFragment") as WebViewBridge).onSignatureTextChanged("<p>See you</p>")
        validate(activity)
        assertTrue(waitFor(LONG) { server.preferences(login) { signatures.map { it.html } } == listOf("<p>See you</p>") })
        assertTrue(waitFor(LONG) { editor(activity) == null })
        click(activity, activity.getString(R.string.settings_signature))
        assertTrue(waitFor(LONG) { editor(activity) != null && editedSignature(activity) == "<p>See you</p>" })
    }

    /**
     * A consent choice as the consent screen saves it (the activity's upload, its progress dialog and retry) is stored on
     * the server; the consent fetched again holds it, and purpose 1 refused is what the ad library reads.
     */
    @Test
    fun aConsentChoiceIsStoredOnTheServer() {
        app.core.appConfig.loadConfiguration(ConfigProviderFactory.getInstance()) // a device with Play services: consents on
        val activity = openApp()
        ShadowChoreographer.setPaused(true)
        val choice = SetConsent(listOf(ConsentChoice("IABP1", ConsentValue.NO), ConsentChoice("IABP2", ConsentValue.YES)), emptyList())
        val sent = activity.uploadConsentAsync(MailSource.FROM_OTHERS, choice)
        assertTrue(waitFor(LONG) { sent.isCompleted })
        assertTrue(sent.getCompleted())
        assertEquals(listOf("NO", "YES"), server.consents(login) { globals.map { it.value } })
        val stored = { app.core.consentRepository.observeConsent().value?.globalConsents?.sections.orEmpty().flatMap { it.consents.orEmpty() }.map { it.currentValue } }
        assertTrue(waitFor(LONG) { stored() == listOf(ConsentValue.NO, ConsentValue.YES) })
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals(server.consents(login) { tcString() } to "0000000000", prefs.getString("IABTCF_TCString", null) to prefs.getString("IABTCF_PurposeConsents", null))
    }

    /** Help's consent entry opens the purposes screen; all refused and saved, the choice is on the server and the screen closes. */
    @Test
    fun consentsRefusedFromHelpAreStoredOnTheServer() {
        app.core.appConfig.loadConfiguration(ConfigProviderFactory.getInstance()) // consents on, as with Play services
        val activity = openApp()
        HelpAction(activity, activity.findNavController(R.id.app_host_fragment))()
        ShadowChoreographer.setPaused(true) // the progress dialog while the consents are fetched
        click(activity, activity.getString(R.string.security_settings))
        val refuse = activity.getString(R.string.consents_global_consents_reject_all)
        assertTrue(waitFor(LONG) { node(activity, refuse) != null && ShadowDialog.getLatestDialog()?.isShowing != true })
        ShadowChoreographer.setPaused(false) // frames held back would be lost at the test's end, and Compose would wait for them after
        click(activity, refuse)
        val save = activity.getString(R.string.consents_global_consents_validate)
        click(activity, save)
        assertTrue(waitFor(LONG) { server.consents(login) { globals.all { it.value == "NO" } && vendors.all { it.value == "NO" } } })
        assertTrue(waitFor(LONG) { node(activity, save) == null })
    }

    /** With the consents expired, the main screen opened again (the app still running) asks for them from the introduction; refused there, they are stored. */
    @Test
    fun expiredConsentsAreAskedFromTheIntroduction() {
        app.core.appConfig.loadConfiguration(ConfigProviderFactory.getInstance())
        server.consents(login) { expired = true }
        AppPreferences.getInstance(app).putLong("appLife", "lordatia.consent.time", 0L) // the day's consent check is due
        openApp()
        val activity = screen!!.recreate().get()
        assertTrue(shows(activity, "Your privacy"))
        click(activity, activity.getString(R.string.privacy_link_deny_all))
        assertTrue(waitFor(LONG) { server.consents(login) { !expired && globals.all { it.value == "NO" } && vendors.all { it.value == "NO" } } })
    }
}

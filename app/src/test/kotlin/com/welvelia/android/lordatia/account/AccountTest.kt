/*
 * These tests run the app against a LocalMailServer started once for the class. Most begin with
 * signedIn, which stores a returning user. They then change the account on the server or in the
 * system and watch what the main screen, opened through shell, does next: which activity it starts
 * or which dialog it shows. Results are awaited by advancing the main looper against real-time
 * deadlines of about 20 seconds. Each controller that shell creates is recorded in shells and
 * paused and stopped after its test.
 */
package com.welvelia.android.lordatia.account

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import android.widget.EditText
import android.content.Intent
import android.content.pm.PackageManager
import app.auth.service.RedAuthenticatorService
import app.auth.service.SfrAuthenticatorService
import app.services.AppServices
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.StartProgram
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.login.LoginActivity
import kotlinx.coroutines.runBlocking
import localserver.LocalMailServer
import org.junit.After
import org.junit.AfterClass
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.app.SettingsAction
import com.welvelia.android.lordatia.database.MailDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import preferences.AppPreferences

/** Account-state changes, log out, token renewal, the account authenticator service. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    companion object {
        private lateinit var server: LocalMailServer
        private const val LOGIN = "demo@mail.example"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalMailServer.start()
            server.addAccount(LOGIN, "demo")
            // Both the mail and the consent endpoint are set as system properties before any test
            // starts the app.
            System.setProperty("lordatia.mail.endpoint", server.baseUrl)
            System.setProperty("lordatia.consent.endpoint", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * These are getters, not stored values: Robolectric creates a new application for each test,
     * so every access reads the current one.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LordaTiaApplication
    private val type get() = app.getString(R.string.dalrera_account_sfr_type_sfr)

    /** Process start as on a device: Firebase, and WorkManager's start-up provider (once per test JVM, as WorkManager is a static). */
    private fun startProcess() {
        StartProgram.startFirebase()
        // The startup provider is set up only while WorkManager is not yet initialized, since its
        // instance persists for the whole JVM.
        if (!WorkManager.isInitialized())
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welvelia.android.lordatia.androidx-startup")
    }

    /** A returning user: the account and its password in AccountManager, the active account and [token] in the app. */
    private fun signedIn(token: String? = null) {
        startProcess()
        val deps = AppServices.instance.getAccountDependencies(type)
        deps.accountManager.addAccount(LOGIN, "demo")
        // With no token given, a real one is fetched from the server with the stored password. A
        // given token is stored unchanged, which lets a test begin with one the server rejects.
        val t = token ?: deps.tokenManager.loginWithPassword(LOGIN, "demo").token
        runBlocking { app.core.authRepository.setAccount(type, LOGIN, t) }
        AppPreferences.getInstance(app).putBoolean("appLife", "isFirstLaunch", false)
    }

    /** The main screen as the splash and the login screen open it: with the start's optional calls. */
    private fun shell() = Robolectric.buildActivity(LordaTiaAppActivity::class.java,
        Intent(app, LordaTiaAppActivity::class.java).putExtra("shouldPerformOptionalCalls", true)).also { shells += it }.setup().get()

    /**
     * shell adds each controller here so that stopShells can pause and stop it after the test.
     */
    private val shells = mutableListOf<ActivityController<LordaTiaAppActivity>>()

    /** The main screens are stopped, as when the user leaves them: their windows lay nothing out any more. */
    @After
    fun stopShells() = shells.forEach { it.pause().stop() }

    /** The login screen started next, past the permission requests the main screen starts on resuming. */
    private fun loginStartedFrom(activity: android.app.Activity): Intent {
        while (true) {
            val next = StartProgram.waitForNextActivity(activity, 20000)
            // Started activities other than the login screen are skipped by looping again. A null
            // from the wait throws, so a missing login screen fails after at most 20 seconds of
            // waiting.
            if (next == null || next.component?.className == LoginActivity::class.java.name) return next ?: throw AssertionError("no login screen")
        }
    }

    @Test
    fun rightsDisabledOnTheServerLeadsTheShellToLogin() {
        signedIn()
        server.setRightsDisabled(LOGIN, true)
        try {
            val shell = shell()
            val next = loginStartedFrom(shell)
            // The extra's default is false, so the assertion also fails when the intent carries no
            // bkb_sn at all.
            assertTrue(next.getBooleanExtra("bkb_sn", false))
        } finally {
            // The server is shared by the whole class, so the rights are restored even when an
            // assertion fails.
            server.setRightsDisabled(LOGIN, false)
        }
    }

    @Test
    fun aPasswordChangedOnTheServerLeadsTheShellToTheCredentialForm() {
        signedIn()
        server.setPassword(LOGIN, "changed")
        try {
            val next = loginStartedFrom(shell())
            assertEquals(LOGIN, next.getStringExtra("bks_lk"))
            // A default of -1 makes a missing account-state extra fail as well as a wrong code.
            assertEquals(LoginActivity.AccountState.CONFIRM_PASSWORD.code, next.getIntExtra("bki_ak", -1))
        } finally {
            server.setPassword(LOGIN, "demo")
        }
    }

    @Test
    fun anAccountRemovedFromTheSystemShowsTheAccountLostDialog() {
        signedIn()
        // Only the system's AccountManager loses the account: the app's database and auth
        // repository still hold it as active.
        AccountManager.get(app).removeAccountExplicitly(Account(LOGIN, type))
        val message = shell().getString(R.string.error_account_lost)
        val deadline = System.currentTimeMillis() + 20000
        // The loop runs until the latest dialog's message equals the account-lost string. Each
        // round advances the main looper by 100 ms, and the assertTrue fails the test once the
        // 20-second deadline has passed.
        while (ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } != message) {
            assertTrue("no account-lost dialog", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    @Test
    fun theUserOfAnAccountRemovedFromTheSystemLogsInAgainAndReachesTheMailbox() {
        signedIn()
        AccountManager.get(app).removeAccountExplicitly(Account(LOGIN, type))
        // With null screens nothing is saved, and with the default two steps run follows exactly
        // one activity started by the launcher.
        val login = StartProgram.run(StartProgram.launch(), null)
        assertEquals(LoginActivity::class.java, login.javaClass)
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(R.id.login_edit_text)!!.setText(LOGIN)
        login.findViewById<EditText>(R.id.password_edit_text)!!.setText("demo")
        login.findViewById<android.view.View>(R.id.mail_account_login_view_connect)!!.performClick()
        assertEquals(LordaTiaAppActivity::class.java.name, StartProgram.waitForNextActivity(login, 20000)?.component?.className)
        assertNull(app.core.authRepository.observeAuthState().value)
    }

    @Test
    fun disconnectFromSettingsClearsTheAccountAndReturnsToLogin() {
        signedIn()
        val shell = shell()
        // The settings action is invoked directly on the shell's navigation controller. The idle
        // that follows lets the settings destination and its Compose view be created before it is
        // searched.
        SettingsAction(shell, shell.findNavController(R.id.app_host_fragment))()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val compose = shell.supportFragmentManager.findFragmentById(R.id.app_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView() as ComposeView
        val label = shell.getString(R.string.dalrera_account_login_view_disconnect)
        // This searches the merged semantics tree for the node whose text equals the disconnect
        // label; first throws if there is no such node.
        val button = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true
        }
        // The node's click action is invoked directly instead of dispatching a touch.
        button.config[SemanticsActions.OnClick].action!!()
        val login = loginStartedFrom(shell)
        // Masking keeps only these two flags, so the assertion requires both to be set and ignores
        // any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // Logging out must clear the account in all three places: the database's active account,
        // the auth repository and the stored token preference.
        runBlocking {
            assertNull(MailDatabase.getInstance(app).activeAccountDao().getActiveAccount())
            assertFalse(app.core.authRepository.isLogged())
        }
        assertNull(AppPreferences.getInstance(app).getString("auth", "token", null))
    }

    @Test
    fun aTokenTheServerNoLongerKnowsIsRenewedWithTheStoredPassword() {
        signedIn(token = "a token the server never gave")
        val sync = app.core.syncRepository
        // The first call is made with a token the server never issued and must fail. The second
        // call must return Idle, so between the two the token has been renewed with the stored
        // password.
        assertTrue(runBlocking { sync.getVersionAsync().await() } is Failure)
        assertEquals(Idle, runBlocking { sync.getVersionAsync().await() })
    }

    @Test
    fun bothAccountTypesHaveABoundAuthenticator() {
        val pm = app.packageManager
        // Only services of this package that answer the authenticator intent are listed, with
        // their meta-data loaded so the authenticator XML can be read.
        val found = pm.queryIntentServices(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName), PackageManager.GET_META_DATA)
        val types = found.map { info ->
            val xml = info.serviceInfo.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)!!
            // The parser is advanced to the account-authenticator element. Its accountType
            // attribute is a resource id that is resolved to the type string.
            while (xml.name != "account-authenticator") xml.next()
            app.getString(xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0))
        }
        // Comparing sets ignores the order of the services and requires both types and no others.
        assertEquals(setOf(type, app.getString(R.string.dalrera_account_sfr_type_red)), types.toSet())
        for (service in listOf(SfrAuthenticatorService::class.java, RedAuthenticatorService::class.java)) {
            // Each service is created and bound directly. Its binder must report the
            // IAccountAuthenticator interface descriptor.
            val binder = Robolectric.buildService(service).create().get().onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
            assertEquals("android.accounts.IAccountAuthenticator", binder?.interfaceDescriptor)
        }
    }
}

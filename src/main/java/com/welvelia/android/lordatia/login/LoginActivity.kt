/*
 * Runs the account sign-in screen inside a NavHostFragment. onCreate reads intent extras to choose
 * the starting arguments for account_login, and connects analytics and the action bar to
 * destination changes. Callbacks from the login fragments move between destinations through
 * navigateSafe. After onLoginSuccess, two coroutines run in parallel. One collects account state
 * and handles the no-mailbox and rights-disabled cases. The other adds the account, awaits the
 * mail result and then shows the tutorial, opens the main activity or shows a blocking error. The
 * atomic flags hasTutorial and actionDone let the parallel paths see each other's progress.
 */
package com.welvelia.android.lordatia.login

import accountlogin.LoginCallbacks
import accountproviders.DefaultAccountProviders
import analytics.Analytics
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.browser.CustomTabsLauncher
import app.listener.ChangeListener
import app.mail.DialogUtils
import app.mail.buildViewEvent
import app.mail.login.LoginViewModel
import app.networkhealth.AppLifeViewModel
import app.result.DataResult
import app.tutorial2.TutorialViewModel
import com.dalrera.android.services.account.ui.fragment.LoginHelpFragment
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.dalrera.android.services.core.sfr.ui.tutorial.TutorialFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import mail.model.MailboxState

// navigation errors are ignored
private fun NavController.navigateSafe(resId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
    // Every Exception from navigate is swallowed, so an action that is not defined from the
    // current destination (NavController throws IllegalArgumentException for these) leaves the
    // screen unchanged instead of crashing.
    try {
        navigate(resId, args, navOptions, null)
    } catch (e: Exception) {
    }
}


class LoginActivity : AppCompatActivity(), LoginCallbacks, ChangeListener {

    /**
     * Null until bindToolbar runs in onCreate, before it is handed to setSupportActionBar.
     */
    private var toolbar: Toolbar? = null
    private var loginJob: Job? = null
    /**
     * Assigned in onCreate before any navigation callback or coroutine reads it. Using it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var host: NavHostFragment

    /**
     * All three viewModels delegates below build through this factory, so the application object
     * must be a LordaTiaApplication or the cast throws.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as LordaTiaApplication).networkHelper

    private val loginViewModel by viewModels<LoginViewModel>()
    private val accountViewModel by viewModels<AppLifeViewModel>()
    private val tutorialViewModel by viewModels<TutorialViewModel>()

    private fun bindToolbar() {
        toolbar = findViewById(R.id.login_toolbar)
    }

    /**
     * Alternate account comes first and default second. This list is searched to match the bks_atk
     * extra and is passed as the allowed providers for suggestions.
     */
    private val accountProviders: List<LoginAccountProvider> = listOf(DefaultAccountProviders.ALTERNATE_ACCOUNT, DefaultAccountProviders.DEFAULT_ACCOUNT)
    /**
     * Written by a main-thread LiveData observer and read from a Dispatchers.Default coroutine. It
     * stays false until tutorials have loaded, so a login that completes earlier goes straight to
     * the mail app.
     */
    private val hasTutorial: AtomicBoolean = AtomicBoolean(false)


    /**
     * Set once the account collector has taken over navigation for NoMailbox or RightDisabled, so
     * the Idle branch in onLoginSuccess does not also navigate.
     */
    private val actionDone: AtomicBoolean = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        bindToolbar()
        setSupportActionBar(toolbar)

        host = supportFragmentManager.findFragmentById(R.id.fragmentLogin) as NavHostFragment

        // fromCode maps only 0 and 1. A missing extra, a non-Int value or any other number ends up
        // as UNKNOWN.
        val requestCode = intent?.extras?.get("bki_ak") as? Int
        val accountState = AccountState.fromCode(requestCode) ?: AccountState.UNKNOWN

        val currentLogin = intent?.extras?.get("bks_lk") as? String
        val currentAccountTypeKey = intent?.extras?.get("bks_atk") as? String
        // Compares the resolved string of each provider's accountType resource with the extra. If
        // nothing matches, the result is null and the suggestion branch is used.
        val currentAccountType = if (currentAccountTypeKey != null) accountProviders.firstOrNull { getString(it.accountType) == currentAccountTypeKey } else null


        // Credential args are used only when all three conditions hold. For example, an intent
        // from createIntent with login "a@b" and a matching type opens password confirmation with
        // a disconnect button. Anything else starts suggestions on the default provider.
        val args = if (
            accountState == AccountState.CONFIRM_PASSWORD &&
            currentLogin != null && currentLogin.isNotEmpty() &&
            currentAccountType != null) {

            LoginFragment.createCredentialArgs(currentAccountType, currentLogin, confirm = true, showDisconnectButton = true)
        } else {

            LoginFragment.createSuggestionArgs(DefaultAccountProviders.DEFAULT_ACCOUNT, null, accountProviders, activateLoginSuggestion = true)
        }
        // Removes any existing account_login entry first, so the following navigate leaves a
        // single copy that carries these args.
        host.navController.popBackStack(R.id.account_login, inclusive = true)
        host.navController.navigateSafe(R.id.account_login, args)

        // When the bkb_sn extra is true, the rights-disabled screen is pushed above the login
        // destination.
        if (intent.getBooleanExtra("bkb_sn", false)) {
            host.navController.navigateSafe(R.id.login_right_disabled_fragment)
        }

        host.navController
            .addOnDestinationChangedListener { _, destination, arguments ->
                buildViewEvent(destination, arguments)?.h()?.let {
                    Analytics.getInstance().reportEvent(it)
                    FirebaseCrashlytics.getInstance().setCustomKey("fragment", it.e())
                }
            }

        // These two destinations count as top level and show no Up arrow. The fallback listener
        // returns false, so Up with nothing to pop is not handled here.
        setupActionBarWithNavController(host.navController, AppBarConfiguration.Builder(
            setOf(R.id.account_login, R.id.login_tutorial_fragment)
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build())

        // remember whether there are tutorials to show after login
        val tutorialResult = tutorialViewModel.loadTutorials(application)
        // Bound to this activity's lifecycle, so updates stop after it is destroyed. Any
        // non-success result clears the flag.
        tutorialResult.observe(this) { result ->
            if (result is DataResult.SuccessResult) {
                hasTutorial.set(result.value.isNotEmpty())
            } else {
                hasTutorial.set(false)
            }
        }

    }

    /**
     * Carries the bkp_ef parcelable list forward only when the incoming intent has it. finish
     * removes the login screen, so Back from the mail app does not return here.
     */
    private fun openMailApp() {
        val targetIntent = Intent(this, LordaTiaAppActivity::class.java)
        targetIntent.putExtra("shouldPerformOptionalCalls", true) // send optionals calls for the next activity
        if (intent.hasExtra("bkp_ef")) {
            val bundle = Bundle()
            bundle.putParcelableArrayList("bkp_ef", intent.getParcelableArrayListExtra("bkp_ef"))
            targetIntent.putExtras(bundle)
        }
        startActivity(targetIntent)
        finish()
    }

    /**
     * Up behaves exactly like Back, popping the nav stack or closing the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun navigateToAccountLogin(accountProvider: LoginAccountProvider, allowedAccounts: List<LoginAccountProvider>?) {
        val action = host.navController
        val args = LoginFragment.createSuggestionArgs(accountProvider, null, allowedAccounts, activateLoginSuggestion = true)

        action.navigateSafe(R.id.action_account_login, args)
    }

    override fun navigateToForgotPassword(accountProvider: LoginAccountProvider, lastTestedLogin: String?) {
        val action = host.navController

        val args = PasswordForgottenFragment.createArguments(
            accountProvider, lastTestedLogin
        )
        action.navigateSafe(R.id.action_account_login_to_account_login_forgot_password, args)
    }

    override fun showLoginHelp(providerName: Int, htmlAssetFile: Int) {
        val action = host.navController
        val args = LoginHelpFragment.b.c(getString(providerName), htmlAssetFile)
        action.navigateSafe(R.id.action_global_account_login_help, args)
    }

    /**
     * Only a true value finishes the activity, while null and false are ignored. Each call
     * registers one more observer.
     */
    override fun observeDisconnectAndFinish() {
        loginViewModel.observeDisconnect().observe(this) { disconnected ->
            if (disconnected == true) {
                finish()
            }
        }
    }

    /**
     * Any change opens the mail app regardless of the two flags.
     */
    override fun onChanged(success: Boolean, disconnectMailbox: Boolean) {
        openMailApp()
    }

    override fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // To launch an intent outside current activity we need to add flag FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no activity able to handle the URL, the request is dropped silently.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // There may be no browser installed
        }
    }

    override fun onLoginSuccess(login: String, accountType: String, token: String) {
        // Cancelling the previous job keeps repeated successes from stacking account collectors.
        loginJob?.cancel()

        // launchWhenResumed suspends collection while the activity is not resumed and resumes it
        // afterwards.
        loginJob = lifecycleScope.launchWhenResumed {
            loginViewModel.getAccounts().collect {
                if (it != null) {
                    if (it is mail.model.AccountState.NoMailbox) {
                        actionDone.set(true)
                        // no mailbox: open the account creation url and finish once disconnected
                        loginViewModel.observeAccountCreationUrl().observe(this@LoginActivity) { url ->
                            if (url != null) {
                                CustomTabsLauncher.openUrl(this@LoginActivity, url)
                            }
                        }
                        // The activity finishes only after the disconnect LiveData reports true,
                        // leaving the custom tab in front.
                        loginViewModel.observeDisconnect().observe(this@LoginActivity) { disconnected ->
                            if (disconnected == true) {
                                this@LoginActivity.finish()
                            }
                        }
                    } else if (it is mail.model.AccountState.RightDisabled) {
                        // Blocks the Idle branch, then shows the rights-disabled screen. The empty
                        // observer subscribes to disconnect without acting on it.
                        actionDone.set(true)
                        host.navController.navigateSafe(R.id.action_account_login_login_right_disabled)
                        loginViewModel.observeDisconnect().observe(this@LoginActivity) { }
                    }
                }
            }
        }

        // This scope is a child of the activity's lifecycle scope, so the job is cancelled when
        // the activity is destroyed.
        val supervisorScope = CoroutineScope(lifecycleScope.coroutineContext + SupervisorJob(lifecycleScope.coroutineContext[Job]))

        // SupervisorJob keeps a failure inside this coroutine from cancelling the lifecycle
        // scope's other children, such as loginJob.
        supervisorScope.launch(Dispatchers.Default) {

            loginViewModel.addAccount(accountType,  login, token)

            // Cancellation while awaiting becomes UnknownError instead of propagating, so the
            // result checks below still run.
            val result = try {
                val asyncResult = accountViewModel.mailFlow
                asyncResult.await()
            } catch (e: CancellationException) {
                UnknownError
            }

            // Idle proceeds only when the collector has not already routed elsewhere. The tutorial
            // is chosen if tutorials had loaded by now, and the mail app is opened otherwise.
            if (result is Idle && !actionDone.get()) {
                if (hasTutorial.get()) {
                    // Navigation has to happen on Main. popUpTo account_login inclusive removes
                    // the login screen, so Back from the tutorial does not return to it.
                    launch(Dispatchers.Main) {
                        val action = host.navController
                        val args = TutorialFragment.newArguments(R.color.tutorial_bg, false)
                        val options = NavOptions.Builder()
                            .setPopUpTo(R.id.account_login, true)
                            .build()
                        action.navigateSafe(R.id.action_tutorial, args, options)
                    }
                } else {
                    openMailApp()
                }
            }
            if (result is Failure) {

                withContext(Dispatchers.Main) {
                    // Server errors of type NO_MAILBOX or HTTP_RIGHTS_DISABLED show nothing here.
                    // Every other Failure shows a blocking dialog whose button opens the mail app.
                    if (result is SendMailError.ServerErrorType) {
                        when (result.errorType) {
                            MailboxState.NO_MAILBOX,
                            MailboxState.HTTP_RIGHTS_DISABLED -> {

                            }
                            else -> {
                                DialogUtils.showBlockingSimpleError(this@LoginActivity, R.string.dialog_error_first_launch_general, R.string.btn_continue) {
                                    openMailApp()
                                }
                            }
                        }
                    } else {
                        DialogUtils.showBlockingSimpleError(this@LoginActivity, R.string.dialog_error_first_launch_general, R.string.btn_continue) {
                            openMailApp()
                        }
                    }
                }
            }
        }
    }

    companion object LoginCompanion {

        private val LOG = org.slf4j.LoggerFactory.getLogger(LoginActivity::class.java)

        /**
         * Produces extras that make onCreate take the credential branch. bki_ak holds code 0,
         * which fromCode maps to CONFIRM_PASSWORD.
         */
        fun createIntent(context: Context, accountType: String, login: String): Intent {
            return Intent(context, LoginActivity::class.java).also {
                it.putExtra("bks_atk", accountType)
                it.putExtra("bks_lk", login)
                it.putExtra("bki_ak", AccountState.CONFIRM_PASSWORD.code)
            }
        }

    }

    /**
     * code is the Int stored under the bki_ak intent extra.
     */
    enum class AccountState(val code: Int) {
        UNKNOWN(-1),
        CONFIRM_PASSWORD(0),
        ACCOUNT_BLOCKED(1);

        companion object {

            private val LOGGER = org.slf4j.LoggerFactory.getLogger(AccountState::class.java)

            /**
             * Never returns UNKNOWN. Both -1 and null give null, and onCreate falls back to
             * UNKNOWN itself.
             */
            fun fromCode(code: Int?): AccountState? {
                return when(code) {
                    0 -> CONFIRM_PASSWORD
                    1 -> ACCOUNT_BLOCKED
                    else -> null
                }
            }
        }
    }

}

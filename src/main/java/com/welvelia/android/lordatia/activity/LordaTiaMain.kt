/*
 * Splash activity that picks the next screen from the login state, a stored first-launch flag and
 * the mailbox state, and forwards data taken from the incoming intent. onCreate forces immersive
 * full screen, starts building a Bundle from share, mailto and alert intents on an IO coroutine,
 * and shows a splash screen driven by firstLaunchState. onStart schedules launchActivity after 500
 * ms; it proceeds only once, observes login and either restarts into the login or app activity
 * with the awaited bundle, or, on some failures, stores a pending restart that runs after the user
 * acknowledges the splash dialog. Every restart clears the task and finishes this activity.
 */
package com.welvelia.android.lordatia.activity

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider
import alerting.AlertIntentParser
import analytics.Analytics
import app.browser.CustomTabsLauncher
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.login.LoginActivity
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mail.login.LoginViewModel
import mail.model.MailboxState
import app.networkhealth.AppLifeViewModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import preferences.AppPreferences
import app.splash.splashScreen
import app.theme.AppTheme
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Application splash screen used to check the mailbox state
 */
class LordaTiaMain : AppCompatActivity() {

    /**
     * Both view models are built by the factory returned from defaultViewModelProviderFactory,
     * which is the application's networkHelper.
     */
    private val mainViewModel by viewModels<LoginViewModel>()
    /**
     * Supplies mailFlow for the launch decision and stageAttachments and getFolder for the intent
     * bundle.
     */
    private val mailboxViewModel by viewModels<AppLifeViewModel>()

    /**
     * Handler attached to main looper used to postpone the observation of the status after onStart event
     */
    private val handler = Handler()
    /**
     * Handler callback triggering the launch state observation
     */
    private val startRunnable = Runnable {
        launchActivity()
    }

    /**
     * Assigned in onCreate and awaited on every launch path; launchActivity only runs from the
     * runnable posted in onStart, so the field is set by then.
     */
    private lateinit var dataBundle: Deferred<Bundle>
    /**
     * Guards against a second launch, since every onStart posts startRunnable again.
     */
    private val launchRequested = AtomicBoolean(false)

    /**
     * Return the view model factory provided by the application
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as LordaTiaApplication).networkHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Force full screen (without status bar and navigation buttons)
        window.decorView.apply {
            // When the system clears the FULLSCREEN bit in a visibility change, the listener sets
            // all flags again, so the bars cannot stay visible.
            systemUiVisibility = SYSTEM_UI_FLAGS
            setOnSystemUiVisibilityChangeListener {
                if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    //Re-apply the full screen flags
                    systemUiVisibility = SYSTEM_UI_FLAGS
                }
            }
        }
        super.onCreate(savedInstanceState)

        // Started before the 500 ms delay so that building the bundle overlaps with it and with
        // the login check.
        dataBundle = createBundleFromIntentDataAsync()
        setContent {
            AppTheme {
                // Starts false; setPendingAction turns it true, which the splash screen takes as
                // its error-dialog flag, and the acknowledgement callback runs
                // continueErrorFirstLaunch.
                val showErrorDialog = firstLaunchState.collectAsState()
                splashScreen(showErrorDialog.value) {
                    continueErrorFirstLaunch()
                }
            }
        }
    }

    /**
     * Cancel the pending start callback
     */
    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending launchActivity so it cannot run against a destroyed activity.
        handler.removeCallbacks(startRunnable)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Postpone the launch state observation
     */
    override fun onStart() {
        super.onStart()
        handler.postDelayed(startRunnable, 500)
    }

    @UiThread
    @Synchronized
    private fun launchActivity() {
        // The first call swaps false to true and continues; any later call sees true and returns
        // at once.
        if (!launchRequested.compareAndSet(false, true)) return
        // The observer may fire several times; null values are ignored and each non-null value
        // starts a new coroutine.
        mainViewModel.observeIsLoggedIn().observe(this) { isLogged ->
            isLogged?.also {
                // This scope is not tied to the activity lifecycle, so onDestroy does not cancel
                // it.
                CoroutineScope(SupervisorJob()).launch(Dispatchers.IO) {
                    // Not logged in goes to LoginActivity; logged in with the stored flag false
                    // goes to LordaTiaAppActivity; when the flag is absent it counts as true, so
                    // only a logged-in first launch reaches the mailbox check below.
                    if (!isLogged || !AppPreferences.getInstance(this@LordaTiaMain).getBoolean("appLife", "isFirstLaunch", true)) {
                        val target = if (!isLogged) {
                            LoginActivity::class.java
                        } else {
                            LordaTiaAppActivity::class.java
                        }
                        val mainIntent = Intent(this@LordaTiaMain, target)
                        restartWithIntent(mainIntent, dataBundle.await())
                        return@launch
                    }
                    // A cancelled wait becomes UnknownError instead of ending the coroutine.
                    val mailState = try {
                        mailboxViewModel.mailFlow.await()
                    } catch (e: CancellationException) {
                        UnknownError
                    }

                    // Idle is the one state that starts the app directly, with optional calls
                    // enabled.
                    if (mailState is Idle) {
                        //Start main if has the correct configuration to start the app
                        val mainIntent = Intent(this@LordaTiaMain, LordaTiaAppActivity::class.java)
                        mainIntent.putExtra("shouldPerformOptionalCalls", true)
                        restartWithIntent(mainIntent, dataBundle.await())
                    }
                    // Observing, analytics and updating the dialog state happen on the main
                    // thread, so this branch switches to Dispatchers.Main.
                    if (mailState is Failure) {
                        //Handle the failure on the main thread
                        withContext(Dispatchers.Main) {
                            // Only server errors are split by errorType; every other failure goes
                            // to the final else branch.
                            if (mailState is SendMailError.ServerErrorType) {
                                when (mailState.errorType) {
                                    // The activity stays on the splash screen: it opens the
                                    // creation URL in a custom tab for each non-null value and
                                    // disconnects the current account.
                                    MailboxState.NO_MAILBOX -> {
                                        // User has no mailbox
                                        Analytics.get().track(Event.a().v().i(getString(R.string.mail_event_view_create_mailbox)).h())
                                        //Observe Mailbox creation url and start view on event
                                        mainViewModel.observeAccountCreationUrl().observe(this@LordaTiaMain) { url ->
                                            url?.also {
                                                CustomTabsLauncher.openUrl(this@LordaTiaMain, url)
                                            }
                                        }
                                        //Remove current account
                                        (application as? LordaTiaApplication)?.tools?.disconnect()
                                    }
                                    MailboxState.HTTP_RIGHTS_DISABLED -> {
                                        val dataIntent = Intent(this@LordaTiaMain, LoginActivity::class.java)
                                        // Sends the user back to login with the "bkb_sn" flag set.
                                        dataIntent.putExtra("bkb_sn", true)
                                        restartWithIntent(dataIntent, dataBundle.await())
                                    }
                                    else -> {
                                        //Wait for user acknowledgement before launching the app
                                        val dataIntent = Intent(this@LordaTiaMain, LordaTiaAppActivity::class.java)
                                        // The bundle is awaited here because the stored action is
                                        // a plain lambda and cannot suspend.
                                        val bundle = dataBundle.await()
                                        setPendingAction {
                                            restartWithIntent(dataIntent, bundle)
                                        }
                                    }
                                }
                            } else {
                                //Wait for user acknowledgement before launching the app
                                val dataIntent = Intent(this@LordaTiaMain, LordaTiaAppActivity::class.java)
                                // Unlike the server-error default branch, this path enables
                                // optional calls.
                                dataIntent.putExtra("shouldPerformOptionalCalls", true)
                                val bundle = dataBundle.await()
                                setPendingAction {
                                    restartWithIntent(dataIntent, bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until a failure path stores a restart; continueErrorFirstLaunch does nothing while it
     * is null.
     */
    private var pendingAction: (() -> Unit)? = null
    private val firstLaunchState = MutableStateFlow(false)

    private fun setPendingAction(action: () -> Unit) {
        // The action is stored before the flag turns true, so by the time the dialog shows there
        // is something to run.
        pendingAction = action
        firstLaunchState.update { true }
    }

    /**
     * Called from SplashScreen when user acknowledged displayed error
     */
    private fun continueErrorFirstLaunch() {
        pendingAction?.invoke()
    }

    private fun restartWithIntent(intent: Intent, dataBundle: Bundle) {
        intent.apply {
            // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task,
            // removing this splash from the back stack; finish then closes this instance.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Merges the intent-derived keys into the target's extras.
            putExtras(dataBundle)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Builds the Bundle of shared data for the next activity, keyed by short string keys the
     * target activities read.
     */
    private fun createBundleFromIntentDataAsync() =
            (application as LordaTiaApplication)
                    .scope
                    .async(Dispatchers.IO) {
                        val bundle = Bundle()
                        intent?.also { dataIntent ->
                            val attachments = when (dataIntent.action) {
                                // A single stream is kept only if it is a Uri that passes
                                // isSharableUri; otherwise the result is an empty list, not null.
                                Intent.ACTION_SEND -> {
                                    dataIntent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM)
                                            .let { parcelable ->
                                                (parcelable as? Uri)?.takeIf { isSharableUri(it) }?.let { listOf(it) } ?: emptyList()
                                            }
                                }
                                // Non-Uri entries and unsharable URIs are dropped; a missing list
                                // becomes empty.
                                Intent.ACTION_SEND_MULTIPLE -> {
                                    dataIntent.getParcelableArrayListExtra<Parcelable?>(Intent.EXTRA_STREAM)
                                            .let { parcelables ->
                                                parcelables?.filterIsInstance<Uri>()
                                                        ?.filter { isSharableUri(it) }
                                                        ?: emptyList()
                                            }
                                }
                                else -> null
                            }
                            // Only actions other than the two send actions give null and skip
                            // staging; an empty list is still staged.
                            attachments?.also { uris ->
                                mailboxViewModel.stageAttachments(uris).await()?.also {
                                    // Stored only when staging returns a non-null list.
                                    bundle.putParcelableArrayList("bkp_ef", ArrayList(it))
                                }
                            }
                            // Text, recipients and subject are copied whatever the action is.
                            dataIntent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.also {
                                bundle.putCharSequence("bkc_eb", it)
                            }
                            dataIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.also {
                                bundle.putStringArray("bks_rm", it)
                            }
                            dataIntent.getStringExtra(Intent.EXTRA_SUBJECT)?.also {
                                bundle.putString("bks_sm", it)
                            }
                            //Manage Alert data
                            if (dataIntent.action == Intent.ACTION_VIEW) {
                                // Alert intent has specific data
                                AlertIntentParser.parse(dataIntent)
                                        ?.uri
                                        ?.let { Uri.parse(it).lastPathSegment }
                                        ?.toLongOrNull()?.also { alertId ->
                                            //Retrieve mail
                                            mailboxViewModel.getFolder(alertId, "SF_INBOX").await()?.also { mail ->
                                                // And find mail folder and provide to AppActivity
                                                bundle.putLong("bkl_mi", mail.mailPkId)
                                                // For view intents, the last path segment of the
                                                // parsed alert URI must be a Long, e.g. a segment
                                                // "12345" gives alert id 12345 while "abc" skips the
                                                // lookup; the matching mail supplies its id and its
                                                // folder.
                                                bundle.putString("bks_fi", mail.originalFolder)
                                            }
                                        }
                            }
                            // A view intent can add both alert keys and the mailto string when its
                            // data is a mailto URI.
                            if ((dataIntent.action == Intent.ACTION_SENDTO || dataIntent.action == Intent.ACTION_VIEW)
                                && MailTo.isMailTo(dataIntent.dataString)
                            ) {
                                bundle.putString("bks_mt", dataIntent.dataString)
                            }
                        }
                        // With no intent, or nothing matching, an empty bundle is returned.
                        return@async bundle
                    }

    /**
     * Whether the given shared uri does not point to this application's private data or providers
     */
    private fun isSharableUri(uri: Uri): Boolean = when {
        // Canonical paths resolve ".." and symlinks, e.g. a data dir D and the path D/../D/files/x
        // become D/files/x, which starts with D plus the separator and is rejected.
        ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true) -> {
            val path = uri.path
            // A file URI without a path is never sharable.
            if (path == null) {
                false
            } else {
                try {
                    val filePath = File(path).canonicalPath
                    val dataDir = File(applicationInfo.dataDir).canonicalPath
                    // Appending the separator keeps a sibling directory whose name merely begins
                    // with the data dir's name from being rejected.
                    filePath != dataDir && !filePath.startsWith(dataDir + File.separator)
                } catch (e: IOException) {
                    // A path that cannot be made canonical is treated as not sharable.
                    false
                }
            }
        }
        // Content URIs are rejected only when their authority resolves to a provider in this
        // package; a null authority or unknown provider gives null, which differs from
        // packageName, so it is accepted, as is any other scheme.
        ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true) ->
            uri.authority?.let { packageManager.resolveContentProvider(it, 0)?.packageName } != packageName
        else -> true
    }

    companion object {
        /**
         * Some of these constants are newer than the minimum API level, so the lint check is
         * suppressed.
         */
        @SuppressLint("InlinedApi")
        private val SYSTEM_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            /**
             * Layout flags let content draw behind the bars; HIDE_NAVIGATION and FULLSCREEN hide
             * them, and IMMERSIVE_STICKY shows them only briefly after a swipe.
             */
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        private val LOGGER: Logger = LoggerFactory.getLogger(LordaTiaMain::class.java)
    }
}

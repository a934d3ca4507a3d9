/*
 * Hosts the mail app's single-activity UI. It binds the layout, connects the navigation host to
 * the toolbar and drawer, and sends incoming intents either to a compose screen or to a message
 * detail screen. On tablet layouts, compose and settings screens run as dialogs held in
 * composeDialog and dialogFragment, and the placement helpers send titles and menu providers to
 * whichever toolbar is current. LiveData and flows from several view models drive snackbars, error
 * messages, consent screens and contact syncing, while a process-wide lifecycle observer tracks
 * foreground state and can refresh the inbox. Consent uploads run on the application scope and are
 * awaited by polling a shared result until the upload succeeds or the user closes the error
 * dialog.
 */
package com.welvelia.android.lordatia.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.dalrera.android.services.alerting.ui.AlertHandlerUi
import com.dalrera.android.services.common.api.data.Event
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType
import com.welvelia.android.lordatia.app.inbox.MailboxFragment
import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.SetConsent
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.model.UnknownError
import app.core.PlaceholderFragment
import app.core.ToolbarHost
import app.settings.consent.ConsentViewModel
import app.networkhealth.ComposableSingletons
import app.networkhealth.AppLifeViewModel
import app.networkhealth.ActionViewModel
import app.networkhealth.FragmentDisplay
import app.networkhealth.BundleArgs
import app.networkhealth.NetworkHealthViewModel
import app.contacts.ContactViewModel
import app.theme.SFRTheme
import app.mailbox.MailboxViewModel
import app.mail.login.LoginViewModel
import app.mail.DialogUtils
import app.mail.EmailValidator
import app.mail.updateStatusBarStyle
import app.mail.NotificationHelper
import app.mail.UiText
import app.mail.buildViewEvent
import app.listener.ChangeListener
import app.reporting.KeyValueStore
import app.view.ViewUtils
import app.remotestatus.UpdateStatusDialog
import analytics.Analytics
import mail.model.ComposeType
import mail.model.MailSource
import mail.model.SimpleContact
import mailcompose.MailComposeDialog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.min
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.concurrent.CancellationException

class LordaTiaAppActivity : AppCompatActivity(R.layout.mail_app_activity), ChangeListener {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(LordaTiaAppActivity::class.java)

        /**
         * The four values below are permission request codes that onRequestPermissionsResult
         * matches on. They only need to be distinct from each other; the rationale code marks a
         * contacts request that may fall through to the system app-settings screen.
         */
        private const val CONTACTS_SHOW_PERMISSION_RATONALE_KEY = 846216847
        private const val CONTACTS_PERMISSION_KEY = 1564313189
        private const val STORAGE_PERMISSION_KEY = 1574313189
        private const val NOTIFICATION_CONTACTS_PERMISSION_KEY = 1584313189
    }

    private val appLifeViewModel : AppLifeViewModel by viewModels()

    val actionViewModel : ActionViewModel by viewModels()
    private val mailboxViewModel : MailboxViewModel by viewModels()
    private val contactViewModel : ContactViewModel by viewModels()
    internal val errorViewModel : NetworkHealthViewModel by viewModels()
    private val consentViewModel: ConsentViewModel by viewModels()
    internal val loginViewModel by viewModels<LoginViewModel>()

    private var toolbar: Toolbar? = null
    private var appHostFragment: Fragment? = null
    internal var drawerLayout: DrawerLayout? = null
    private var mailListLayout: LinearLayout? = null
    private var navigationView: NavigationView? = null
    internal var cancelActionText: TextView? = null
    internal var cancelActionButton: Button? = null
    internal var cancellableActionCard: CardView? = null
    /**
     * Set in onCreate before the process lifecycle observer is added, because that observer can
     * call onAppStarted, which writes this value. A true value makes the observer refresh the
     * local contact list.
     */
    lateinit var contactPermission : MutableLiveData<Boolean>
    private var appBarHeight: Int = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var dialogFragment: SettingsDialogFragment? = null
    var composeDialog: MailComposeDialog? = null
    /**
     * Kept in a field so that onDestroy can remove this exact observer from observeLogged().
     */
    private var errorObserver = Observer<Boolean> { onComposeSent(it) }
    /**
     * Receives the storage permission result from onRequestPermissionsResult through postValue, so
     * observers see it on the main thread.
     */
    var storagePermission = MutableLiveData<Boolean>()
        private set
    /**
     * Set on every pause and read by onAppStarted. It stays -1 until the first pause, so until
     * then the five-minute check treats the gap as very large.
     */
    private var lastPauseTime = -1L
    private var pendingQuery: String? = null
    /**
     * Holds the account-collecting job so that it is cancelled before onCreate launches a new one.
     */
    private var launchedJob: Job? = null

    /**
     * Added to ProcessLifecycleOwner, so onStart and onStop fire when the whole app enters or
     * leaves the foreground, not when this activity alone does.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver{
        override fun onStart(owner: LifecycleOwner) {
            onAppStarted()
        }

        override fun onStop(owner: LifecycleOwner) {
            onAppStopped()
        }
    }
    /**
     * Starts true so that the first resume while logged in asks for contacts and notifications
     * together. requestContactsAndNotificationPermissions clears it, so that request is made at
     * most once per activity instance.
     */
    private var notificationPermissionPending = true

    /**
     * Set when a permanently denied contacts request sends the user to app settings. onResume then
     * asks again, and requestContactsPermission clears it.
     */
    private var openedSettings = false

    override fun onChildTitleChanged(childActivity: Activity, title: CharSequence?) {
        super.onChildTitleChanged(childActivity, title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        if (!ViewUtils.isTabletLayout(this)) {
            composeDialog?.dismissIfAlive(this)
            composeDialog = null
            dialogFragment?.dismissIfAlive(this)
            dialogFragment = null
        }
        // Gives the dialogs a starting height of 80% of the screen height before the layout
        // listener reports the real coordinator height.
        updateAppBarHeight((this.resources.displayMetrics.heightPixels * 0.8).toInt())
        contactPermission = MutableLiveData(hasContactsPermission())
        // Each true value refreshes the local contact list. onAppStarted and
        // onRequestPermissionsResult write this value, so granting the permission outside the app
        // leads to a sync when the app returns.
        contactPermission.observe(this, {
            onSyncRequested(it)
        })
        // addObserver brings the observer up to the current process state at once, so onAppStarted
        // can run here; contactPermission must already be set by then.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        if(intent.getBooleanExtra("shouldPerformOptionalCalls", false))
            performOptionalCalls()
        setSupportActionBar(toolbar)
        // A true value shows the send-success snackbar and then consumes it, so a later
        // observation does not show it again.
        appLifeViewModel.observeLogged().observe(this, errorObserver)
        lifecycleScope.launchWhenCreated {
            actionViewModel.events.collect(NotificationEventCollector(this@LordaTiaAppActivity))
        }
        appHostFragment?.let { host ->
            val navController = host.findNavController()
            // Making the drawer the openable layout shows the drawer icon on top-level
            // destinations. The fallback returns false, so navigate-up does nothing beyond the
            // graph.
            val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()

            setupActionBar(navController, appBarConfiguration)
            setupNavigation(navController)
        }

        drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                Analytics.getInstance().track(
                    Event.a()
                        .v()
                        .i(getString(R.string.mail_event_view_menu)).h()
                )
            }
        })

            // Registered only for the nav host's direct children (recursive is false). Each time a
            // destination's view is created, this picks which toolbar acts as the action bar.
            appHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(object :
                FragmentManager.FragmentLifecycleCallbacks() {

                override fun onFragmentViewCreated(fm: FragmentManager,
                                                   f: Fragment,
                                                   v: View,
                                                   savedInstanceState: Bundle?) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                    // A ToolbarHost fragment supplies its own toolbar, which becomes the action
                    // bar and takes the activity's title or the fragment's titleRes. The activity
                    // toolbar is hidden.
                    if (f is ToolbarHost) {
                        toolbar?.visibility = View.GONE
                        f.toolbar?.let {
                            this@LordaTiaAppActivity.setSupportActionBar(it)
                            it.title = this@LordaTiaAppActivity.title
                        }
                        f.titleRes?.let {
                            this@LordaTiaAppActivity.setTitle(it.toInt())
                        }
                    } else if (f is PlaceholderFragment) {
                        toolbar?.visibility = View.GONE
                    } else {
                        // For any other fragment, the activity toolbar is restored as the action
                        // bar and the status bar colour is taken from it again.
                        setSupportActionBar(toolbar)
                        toolbar?.let {
                            it.visibility = View.VISIBLE
                            it.title = this@LordaTiaAppActivity.title
                            toolbar?.let { bar ->
                                window.statusBarColor = bar.updateStatusBarStyle()
                            }
                        }
                    }
                    // The action bar may have just been replaced, so the navigation binding for
                    // title and up icon is set up again against the current one.
                    appHostFragment?.let { host ->
                        val navController = host.findNavController()
                        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
                                .setOpenableLayout(drawerLayout)
                                .setFallbackOnNavigateUpListener { false }
                                .build()
                        setupActionBar(navController, appBarConfiguration)
                    }
                }
            }, false)
        setupMailActionCancelPopup()
        observeConnectivityAndErrors()
        observeConsents()
        // Compose extras win over the detail extra. Any of bkp_ef, bkc_eb or bks_mt opens a new
        // message; otherwise bkl_mi opens a message detail.
        when {
            intent.hasExtra("bkp_ef")
                    || intent.hasExtra("bkc_eb")
                    || intent.hasExtra("bks_mt")
            -> {
                val to = ArrayList<SimpleContact>()
                val cc = ArrayList<SimpleContact>()
                val bcc = ArrayList<SimpleContact>()
                var subject: String? = intent.getStringExtra("bks_sm")
                // Each entry of bks_rm that EmailValidator can parse becomes a To recipient.
                // Entries that cannot be parsed are dropped.
                intent.getStringArrayExtra("bks_rm")?.let {
                    val emails = ArrayList<SimpleContact>()
                    for (p in it) {
                        val email = EmailValidator.parseContact(p)
                        if (email != null) {
                            to.add(email)
                            emails.add(email)
                        }
                    }
                }

                var body: String? = null
                intent.getStringExtra("bks_mt")?.let { mmt ->
                    mmt.removePrefix("mailto:").let {
                        val url = Uri.parse(it)
                        url.encodedPath?.let { addresses ->
                            val ems = ArrayList<SimpleContact>()
                            addresses.split(",").forEach {
                                val de = Uri.decode(it)
                                val email = EmailValidator.parseContact(de)
                                if (email != null) {
                                    ems.add(email)
                                }
                            }
                            to.addAll(ems)
                        }
                        // Each query pair is split on "="; a key without a value is skipped. The
                        // key is URL-decoded, and subject, body, to, cc and bcc values are
                        // URI-decoded; other keys are ignored.
                        url.encodedQuery?.split("&")?.forEach {
                            it.split("=").let {
                                val key = URLDecoder.decode(it[0], "UTF-8")
                                if(it.size > 1) {
                                    when (key) {
                                        "subject" -> subject = Uri.decode(it[1])
                                        "body" -> body = Uri.decode(it[1])
                                        "bcc" -> {
                                            val ems = ArrayList<SimpleContact>()
                                            it[1].split(",").forEach {
                                                val de = Uri.decode(it)
                                                val email = EmailValidator.parseContact(de)
                                                if (email != null) {
                                                    ems.add(email)
                                                }
                                            }
                                            bcc.addAll(ems)
                                        }
                                        "to" -> {
                                            val ems = ArrayList<SimpleContact>()
                                            it[1].split(",").forEach {
                                                val de = Uri.decode(it)
                                                val email = EmailValidator.parseContact(de)
                                                if (email != null) {
                                                    ems.add(email)
                                                }
                                            }
                                            to.addAll(ems)
                                        }
                                        "cc" -> {
                                            val ems = ArrayList<SimpleContact>()
                                            it[1].split(",").forEach {
                                                val de = Uri.decode(it)
                                                val email = EmailValidator.parseContact(de)
                                                if (email != null) {
                                                    ems.add(email)
                                                }
                                            }
                                            cc.addAll(ems)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A body passed as bkc_eb takes priority over a body taken from the mailto query.
                val charSequence = intent.getCharSequenceExtra("bkc_eb") ?: body

                val parcelableUrisList = intent.getParcelableArrayListExtra<Parcelable>("bkp_ef")

                // Every bkp_ef entry is cast to Uri, and file URIs inside the app's own data
                // directory are removed before they reach the composer.
                val uris = parcelableUrisList?.map { it as Uri }?.filterNot { isAppPrivateFileUri(it) }?.toList()?.let{ ArrayList(it) }

                val controller = appHostFragment?.findNavController()
                // Type NEW with id -1 opens a blank message prefilled with the recipients,
                // subject, body and attachments gathered above.
                val args = BundleArgs.composeArgs(ComposeType.NEW, -1, to, cc, bcc, subject, charSequence, uris)
                // In tablet compose mode the message opens as a dialog. Otherwise it opens as a
                // screen with the back stack popped to the mailbox (not inclusive), so Back
                // returns there. A navigation exception is swallowed.
                if(isComposeActive()) {
                    showComposeDialog(args)
                } else {
                    controller?.let {
                        val options = NavOptions.Builder()
                            .setPopUpTo(R.id.mailbox_fragment, false).build()
                        try {
                            it.navigate(
                                R.id.mail_composer_fragment,
                                args,
                                options,
                                null
                            )
                        } catch (ex: Exception){}
                    }
                }
            }
            intent.hasExtra("bkl_mi") -> {
                val controller = appHostFragment?.findNavController()
                val query = intent.getStringExtra("bks_fi")
                // The bkl_mi message id defaults to -1, and bks_fi is passed as the search query.
                val args = BundleArgs.searchArgs(intent.getLongExtra("bkl_mi", -1), query)
                controller?.let {
                    val options = NavOptions.Builder()
                        .setPopUpTo(R.id.mailbox_fragment, false).build()
                    try {
                        it.navigate(
                            R.id.mail_detail_fragment,
                            args,
                            options,
                            null
                        )
                    } catch (ex: Exception){}
                }
            }
        }
        launchedJob?.cancel()
        // Account states are collected only while the activity is resumed.
        launchedJob = lifecycleScope.launchWhenResumed {
            loginViewModel.getAccounts().collect(AccountStateCollector(this@LordaTiaAppActivity))
        }

        loginViewModel.observeAccount().observe(this, { onPendingQueryChanged(it) })

        mailboxViewModel.getTabletModeLiveData().observe(this, {onTabletModeChanged(it)})
        setupErrorDialog()
        setupNpsBackground()
        // Looking up the tag first keeps a recreated activity from adding a second update-status
        // dialog on top of the restored one.
        if (supportFragmentManager.findFragmentByTag("upgrade_fragment") == null) {
            supportFragmentManager.beginTransaction()
                    .add(UpdateStatusDialog.newInstance(), "upgrade_fragment")
                    .commit()
        }
        // The notification channel is created, and its result is stored in the app settings.
        val attachmentChannel = NotificationHelper(this).createNotificationChannel2()
        (application as LordaTiaApplication).settings.updateNotificationChannel(attachmentChannel)
        // the attachment services read the channel as the injector's accountId
        (application as LordaTiaApplication).tools.accountId = attachmentChannel
        MobileAds.initialize(this) {
            onAdsInitialized(it)
        }
        registerLayoutListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The process lifecycle outlives this activity, so the observer must be removed or it
        // would keep calling into a destroyed instance.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        appLifeViewModel.observeLogged().removeObserver(errorObserver)
        contactPermission.removeObservers(this)
        unregisterLayoutListener()
    }

    override fun onPause() {
        super.onPause()
        // Read by onAppStarted to decide whether enough time has passed to refresh the inbox.
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        // Runs only while resumed and logged in. The combined permission request takes priority
        // over the repeat contacts request that follows a visit to settings.
        lifecycleScope.launchWhenResumed {
                if (loginViewModel.isLoggedIn()){
                    when {
                        notificationPermissionPending -> requestContactsAndNotificationPermissions()
                        openedSettings -> requestContactsPermission()
                        else -> Unit
                    }
                }
            }
    }

    override fun onTitleChanged(title: CharSequence?, color: Int ) {
        super.onTitleChanged(title, color)
        supportActionBar?.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem ): Boolean {
        // The home button opens the drawer only when no dialog is tracked and the primary
        // navigation fragment is the mailbox; in every other case it acts as Back.
        if(item.itemId == android.R.id.home) {
            val navHost = appHostFragment
            val navController = navHost?.childFragmentManager?.primaryNavigationFragment
            if(dialogFragment == null && composeDialog == null && navController is MailboxFragment){
                navigationView?.let { drawerLayout?.openDrawer(it, true) }
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
            return true
        } else {
            // Other items are tried against one controller only: the settings dialog's first, then
            // the compose dialog's tablet nav host, then the main host. The activity's own
            // handling is the last fallback.
            val handled = if(dialogFragment != null){
                val navController = dialogFragment?.findNavController()
                if(navController != null && item.onNavDestinationSelected(navController)) {
                    true
                } else {
                    false
                }
            } else if(composeDialog != null){
                val fragment = supportFragmentManager.findFragmentById(R.id.tablet_mail_compose_fragment)
                val navController = (fragment as? NavHostFragment)?.navController
                if(navController != null && item.onNavDestinationSelected(navController)) {
                    true
                } else {
                    false
                }
            } else {
                val navHost = appHostFragment
                val navController = navHost?.findNavController()
                if(navController != null && item.onNavDestinationSelected(navController)) {
                    true
                } else {
                    false
                }
            }
            return if(!handled && !super.onOptionsItemSelected(item)){
                false
            } else {
                true
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            STORAGE_PERMISSION_KEY -> {
                val hasStorage = hasStoragePermission()
                storagePermission.postValue(hasStorage)
            }
            // All three contacts codes publish a granted permission, which starts a contact sync.
            // A denial is handled only for the rationale code.
            NOTIFICATION_CONTACTS_PERMISSION_KEY,CONTACTS_PERMISSION_KEY, CONTACTS_SHOW_PERMISSION_RATONALE_KEY -> {
                val hasContacts = hasContactsPermission()
                if(hasContacts) {
                    contactPermission.value = hasContacts
                } else if(requestCode == CONTACTS_SHOW_PERMISSION_RATONALE_KEY && !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                    openedSettings = true
                }
            }
        }
    }

    override fun invalidateOptionsMenu() {
        // Menu providers can sit on the dialogs' toolbars (see addMenuProviderForPlacement), so
        // those menus are rebuilt along with the activity's.
        composeDialog?.let { it.getToolbar()?.invalidateMenu() }
        dialogFragment?.let { it.getToolbar()?.invalidateMenu() }
        super.invalidateOptionsMenu()
    }

    /**
     * Every view model obtained through viewModels() in this activity is created by the
     * application's networkHelper factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as LordaTiaApplication).networkHelper

    /**
     * Both flags are ignored; any change pops the top entry of the main back stack.
     */
    override fun onChanged(isParamsVisible: Boolean, showAdParams: Boolean) {
        val navController = appHostFragment?.findNavController()
        navController?.popBackStack()
    }

    private fun bindViews(){
        toolbar = findViewById(R.id.toolbar)
        appHostFragment = findViewById<FragmentContainerView>(R.id.app_host_fragment)?.getFragment()
        drawerLayout = findViewById(R.id.drawer_layout)
        mailListLayout = findViewById(R.id.app_list_mail_linear_layout)
        navigationView = findViewById(R.id.nav_view)
        cancelActionText = findViewById(R.id.action_cancel_tv)
        cancelActionButton = findViewById(R.id.action_cancel_btn)
        cancellableActionCard = findViewById(R.id.cancellable_action_cv)
    }

    private fun registerLayoutListener(){
        // The null check keeps the listener from being registered twice. Once registered, it
        // reports the coordinator's height after every layout pass.
        if(layoutListener == null) {
            val coordinatorLayout = findViewById<CoordinatorLayout?>(R.id.coordinator_layout)
            coordinatorLayout?.let {
                val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    updateHeightFromLayout(coordinatorLayout)
                }
                this.layoutListener = layoutListener
                it.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    private fun updateHeightFromLayout(coordinatorLayout: CoordinatorLayout){
        updateAppBarHeight(coordinatorLayout.height)
    }

    private fun unregisterLayoutListener(){
        layoutListener?.let {
            findViewById<CoordinatorLayout?>(R.id.coordinator_layout)?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        // Cleared so that a later registerLayoutListener call can register again.
        layoutListener = null
    }

    private fun updateAppBarHeight(height: Int){
        if(height != appBarHeight){
            // The height is capped at 80% of the screen. Example: on a 2000 px screen the cap is
            // 1600, so a 1500 px coordinator gives 1500, while a 1800 px one gives 1600. Both open
            // dialogs are resized to the result.
            appBarHeight = min((this.resources.displayMetrics.heightPixels * 0.8).toInt(), height)
            composeDialog?.setDialogHeight(appBarHeight)
            dialogFragment?.setHeight(appBarHeight)
        }
    }

    private fun setupActionBar(navController: NavController, appBarConfiguration: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    private fun observeConsents(){
        // Consent changes are observed only when mail is enabled.
        if(!consentViewModel.isMailEnabled()) return

        consentViewModel.consent.observe(this, Observer {
            showConsentsIfExpired(it)
        })
    }

    private fun showConsentsIfExpired(consent: Consent?){
        // Expired consents open the consent screen at its "introduction" step and close the
        // drawer. A navigation exception is ignored.
        if(consent?.consentsExpired == true){
            if(consentViewModel.isMailEnabled()) {
                val args = BundleArgs.firstScreenArgs("introduction")

                val navController = appHostFragment?.findNavController()
                navController?.let {

                    try {
                        it.navigate(R.id.consent_fragment, args, null, null)
                    } catch (ex: Exception){}

                    drawerLayout?.closeDrawers()
                }
            }
        }
    }

    private fun setupErrorDialog(){
        val errorDialogComposeView = findViewById<ComposeView?>(R.id.error_dialog_composeView)
        errorDialogComposeView?.setContent{
            SFRTheme {
                ErrorDialogContent(this@LordaTiaAppActivity)
            }
        }
    }

    private fun setupMailActionCancelPopup() {
        // Collects action state for the life of the activity's scope, so the cancellable-action
        // card is updated even while the activity is paused.
        lifecycleScope.launch {
            actionViewModel.state.collect(ErrorBannerCollector(this@LordaTiaAppActivity))
        }
    }

    private fun setupNavigation(navController: NavController) {

        navigationView?.setupWithNavController(navController)

        // Set the compose view for the navigation drawer
        val composeNavigationView = findViewById<ComposeView?>(R.id.navigation_drawer_compose_view)
         composeNavigationView?.let { view ->
            view.setContent {
                NavigationMenuHost(navController, this)
            }
        }

        // On each destination change, this tracks a view event and records the destination as the
        // "fragment" Crashlytics key. It calls getLoadJob when the mailbox is shown and hides the
        // soft keyboard.
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            buildViewEvent(destination, arguments)?.let {
                val event = it.h()
                Analytics.getInstance().track(event)
                FirebaseCrashlytics.getInstance().setCustomKey("fragment", event.e())
            }

            if(destination.id == R.id.mailbox_fragment){
                mailboxViewModel.getLoadJob()
            }
            val inputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(navigationView?.windowToken, 0)
        }
    }

    private fun observeConnectivityAndErrors(){
        // Both observers share one mutable flag. It starts true, so an error that arrives before
        // the first status update is still shown.
        val isConnected = Ref.BooleanRef()
        isConnected.element = true
        errorViewModel.statusLiveData.observe(this, Observer {
            updateConnectedState(isConnected, it)
        })

        errorViewModel.healthLiveData.observe(this, Observer {
            showErrorMessage(isConnected, this, it)
        })
    }

    private fun updateConnectedState(isConnected: Ref.BooleanRef, b: Boolean) {
        isConnected.element = b
    }

    private fun showErrorMessage(isConnected: Ref.BooleanRef, lordaTiaAppActivity: LordaTiaAppActivity, error: SendMailError?) {
        // An error is shown only while connected. Example: after a status of false, a NetworkError
        // shows nothing; after true, it shows the network-specific message.
        if (error != null && isConnected.element) {
            if(error == SendMailError.NetworkError) {
                errorViewModel.showMessage(UiText.ResourceValue(R.string.dialog_network_error_generic_msg))
            } else {
                errorViewModel.showMessage(UiText.ResourceValue(R.string.dialog_error_generic_msg))
            }
        }
    }

    private fun setupNpsBackground(){
        findViewById<ComposeView?>(R.id.nps_background_composeView)?.setContent(ComposableSingletons.npsBackground)
    }

    /**
     * Runs in the activity's lifecycle scope, so no dialog is shown once it is destroyed.
     * Cancellation becomes UnknownError, and only a Failure result shows the first-launch dialog.
     */
    private fun performOptionalCalls(){
        lifecycleScope.launch(Dispatchers.Default) {
            val result = try {
                appLifeViewModel.inboxFlow.await()
            } catch (e: CancellationException) {
                UnknownError
            }
            when (result) {
                is Failure -> withContext(Dispatchers.Main) {
                    // firstLaunchErrorDialog returns a function, which is invoked here with the
                    // main-thread coroutine scope.
                    firstLaunchErrorDialog(this@LordaTiaAppActivity)(this)
                }
                Idle, is Success<*> -> {}
            }
        }
    }

    /**
     * Runs on the application scope behind a progress dialog, so the fetch is not tied to this
     * activity's lifecycle. The dialog is dismissed whatever the result.
     */
    fun refreshAndShowConsents(){
        if(!consentViewModel.isMailEnabled()) return
        val dialog = DialogUtils.createProgressDialog(this)
        (application as LordaTiaApplication).scope.launch(Dispatchers.Main) {
            val result = consentViewModel.fetchConsent(true).await()
            if (result is Success<*>) {
                val consent = result.value as Consent
                // Only consents that have not expired open the consent screen, at its "globals"
                // step: inside the settings dialog in tablet compose mode, otherwise on the main
                // host.
                if (!consent.consentsExpired) {
                    val args = BundleArgs.firstScreenArgs("globals")
                    if(isComposeActive()){
                        dialogFragment?.navigateTo(R.id.consent_fragment, args)
                    } else {
                        val navController = appHostFragment?.findNavController()
                        navController?.let {
                            try {
                                it.navigate(R.id.consent_fragment, args, null, null)
                            } catch (ex: Exception){}
                        }
                    }
                }
            }
            if (result is Failure) {
                this@LordaTiaAppActivity.errorViewModel.showMessage(UiText.ResourceValue(R.string.consents_call_fail_error))
            }
            dialog.dismiss()
        }
    }

    fun removeMenuProviderForPlacement(provider: MenuProvider, placement: FragmentDisplay?) {
        // MAIN, null and any other placement use the activity's menu host. The dialog placements
        // do nothing when that dialog or its toolbar is missing.
        when(placement) {
            FragmentDisplay.MAIN -> super.removeMenuProvider(provider)
            FragmentDisplay.COMPOSE_DIALOG -> composeDialog?.getToolbar()?.let { it.removeMenuProvider(provider) }
            FragmentDisplay.SETTINGS_DIALOG -> dialogFragment?.getToolbar()?.let { it.removeMenuProvider(provider) }
            else -> super.removeMenuProvider(provider)
        }
    }

    fun setTitleForPlacement(title: CharSequence, placement: FragmentDisplay?) {
        when (placement) {
            FragmentDisplay.MAIN -> setTitle(title)
            FragmentDisplay.COMPOSE_DIALOG -> composeDialog?.getToolbar()?.let { it.title = title }
            FragmentDisplay.SETTINGS_DIALOG -> dialogFragment?.getToolbar()?.let { it.title = title }
            else -> setTitle(title)
        }
    }

    fun addMenuProviderForPlacement(provider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State, placement: FragmentDisplay?) {
        when (placement){
            FragmentDisplay.MAIN -> super.addMenuProvider(provider, owner, state)
            FragmentDisplay.COMPOSE_DIALOG -> composeDialog?.getToolbar()?.addMenuProvider(provider, owner, state)
            FragmentDisplay.SETTINGS_DIALOG -> dialogFragment?.getToolbar()?.addMenuProvider(provider, owner, state)
            else -> super.addMenuProvider(provider, owner, state)
        }
    }

    fun requestContactsPermission(goToSettings: Boolean = false) {
        val shouldShowRatonale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
        // The rationale code is chosen only when settings were asked for and no rationale would be
        // shown before the request. That is the state of a permanently denied permission, in which
        // the result handler then opens app settings.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), if(goToSettings && !shouldShowRatonale) CONTACTS_SHOW_PERMISSION_RATONALE_KEY else CONTACTS_PERMISSION_KEY)
        openedSettings = false
    }

    fun requestStoragePermission() {
        // Its result is published through storagePermission.
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_KEY)
    }

    fun requestContactsAndNotificationPermissions(){
        // Notifications are asked for together with contacts, and the result is routed like a
        // contacts result.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_CONTACTS_PERMISSION_KEY)
        notificationPermissionPending = false
    }

    fun dismissComposeDialog(){
        composeDialog?.dismissIfAlive(this)
    }

    fun uploadConsentAsync(fromScreen: MailSource, consents: SetConsent): Deferred<Boolean> {
        // Returns true at once when mail is disabled. Otherwise it polls the shared result every
        // 500 ms on the IO dispatcher and returns the first non-null value.
        return (application as LordaTiaApplication).scope.async(Dispatchers.IO) {
            if(!consentViewModel.isMailEnabled()) return@async true
            val result = Ref.ObjectRef<Boolean>()
            trySending(this@LordaTiaAppActivity, fromScreen, consents, result)
            // Waits until the upload succeeded or the user closed the error dialog
            while (synchronized(result) { result.element } == null) {
                delay(500)
            }
            synchronized(result) { result.element }!!
        }
    }

    private fun trySending(mailAppActivity: LordaTiaAppActivity,
                           fromScreen: MailSource,
                           consents: SetConsent,
                           result: Ref.ObjectRef<Boolean>): Job {
        // Runs on the main thread. Idle and Success store true; a failure shows a non-cancellable
        // error dialog, and the result stays null until the user picks Retry or Close.
        return (mailAppActivity.application as LordaTiaApplication).scope.launch(Dispatchers.Main) {
            val dialog = DialogUtils.createProgressDialog(mailAppActivity)

            when (val consentsResult =
                consentViewModel.uploadConsents(fromScreen, consents)
                    .await()) {
                is Idle -> {
                    DialogUtils.dismissIfAlive(dialog, mailAppActivity)
                    synchronized(result) { result.element = true }
                }
                is Failure -> {
                    DialogUtils.dismissIfAlive(dialog, mailAppActivity)
                    // When the activity is finishing or destroyed, false is stored so that the
                    // waiting upload still ends.
                    if (mailAppActivity.isFinishing || mailAppActivity.isDestroyed) {
                        synchronized(result) { result.element = false }
                    }
                    DialogUtils.showIfAlive(
                        AlertDialog.Builder(mailAppActivity)
                            .setTitle(R.string.dialog_error_title)
                            .setMessage(R.string.consents_call_fail_error)
                            .setCancelable(false)
                            .setPositiveButton(
                                R.string.btn_retry
                            ) { di, _ ->
                                DialogUtils.dismissIfAlive(di, mailAppActivity)
                                // Retry starts a new attempt that shares the same result holder,
                                // so the waiting caller keeps polling until that attempt settles.
                                trySending(mailAppActivity, fromScreen, consents, result)
                            }
                            .setNeutralButton(
                                R.string.btn_close
                            ) { di, _ ->
                                synchronized(result) { result.element = false }
                                DialogUtils.dismissIfAlive(di, mailAppActivity)
                            }, mailAppActivity
                    )
                }
                is Success<*> -> {
                    DialogUtils.dismissIfAlive(dialog, mailAppActivity)
                    synchronized(result) { result.element = true }
                }
            }
        }
    }

    fun showComposeDialog(args: Bundle?){
        // The previous dialog is dismissed first, so the field always tracks the single dialog
        // that is current.
        composeDialog?.dismissIfAlive(this)
        val dialog = MailComposeDialog.newInstance(args)
        dialog.show(supportFragmentManager, null)
        composeDialog = dialog
    }

    fun showDialog(type: DialogType, args: Bundle? = null){
        dialogFragment?.dismissIfAlive(this)
        // The new settings dialog receives the current dialog height computed by
        // updateAppBarHeight.
        val dialog = SettingsDialogFragment.newInstance(type, args, appBarHeight)
        dialog.show(supportFragmentManager, null)
        dialogFragment = dialog
    }

    private fun onAdsInitialized(status: InitializationStatus) {

    }

    private fun onComposeSent(sent: Boolean){
        if(sent) {
            showSendSuccessSnackbar()
            appLifeViewModel.consumeSendSuccess()
        }
    }

    private fun onTabletModeChanged(tabletMode: Boolean){
        // The argument is ignored. On a tablet layout, any change dismisses the settings dialog,
        // closes the drawer and pops the main stack back to the mailbox.
        if(ViewUtils.isTabletLayout(this)) {
            dialogFragment?.dismissIfAlive(this)
            drawerLayout?.closeDrawers()
            appHostFragment?.findNavController()?.popBackStack(R.id.mailbox_fragment, false)
        }
    }

    private fun onSyncRequested(isRequesting: Boolean) {
        if(isRequesting) {
            contactViewModel?.refreshLocalContactList()
        }
    }

    private fun onPendingQueryChanged(query: String?) {
        pendingQuery = query
    }

    private fun showSendSuccessSnackbar() {
        val message = resources.getString(R.string.notifications_send_success)
        showSnackbar(message)
    }

    internal fun showSnackbar(message: String) {
        // Anchored to the window's content view. The snackbar text uses the semibold font when the
        // font resource loads.
        window?.decorView?.findViewById<View>(android.R.id.content)?.let { anchor ->
            Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).apply {
                val typeface = ResourcesCompat.getFont(this@LordaTiaAppActivity, R.font.poppins_semibold)
                view.findViewById<TextView?>(R.id.snackbar_text)?.typeface = typeface
            }.show()
        }
    }

    private fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    private fun isAppPrivateFileUri(uri: Uri): Boolean {
        // Non-file schemes return false. A file URI with no path, or one whose path cannot be made
        // canonical, counts as private. Otherwise the canonical path's parents are walked up to
        // the app's data directory. Example: a file under dataDir/files returns true and is
        // filtered out.
        if (!"file".equals(uri.scheme, ignoreCase = true)) return false
        val path = uri.path ?: return true
        return try {
            val dataDir = File(applicationInfo.dataDir).canonicalFile
            var file: File? = File(path).canonicalFile
            while (file != null) {
                if (file == dataDir) return true
                file = file.parentFile
            }
            false
        } catch (e: IOException) {
            true
        }
    }

    fun hasStoragePermission(): Boolean {
        // From Android 11 (API 30) this always returns true, without checking the permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun isAddFolderDialogOpen(): Boolean {
        // True only in tablet compose mode with the settings dialog showing this type; the four
        // checks below follow the same rule for their types.
        if(isComposeActive()) if(dialogFragment?.type == DialogType.DIALOG_ADD_FOLDER) return true
        return false
    }

    fun isAddSfrMailboxDialogShown(): Boolean{
        if(isComposeActive()) if(dialogFragment?.type == DialogType.DIALOG_ADD_SFR_MAILBOX) return true
        return false
    }

    fun isContactDetailDialogShown(): Boolean{
        if(isComposeActive()) if(dialogFragment?.type == DialogType.DIALOG_CONTACT_DETAIL) return true
        return false
    }

    fun isAddEmailToContactDialogShown(): Boolean{
        if(isComposeActive()) if(dialogFragment?.type == DialogType.DIALOG_ADD_EMAIL_TO_CONTACT) return true
        return false
    }

    fun isExternalAccountDialogShown(): Boolean{
        if(isComposeActive()) if(dialogFragment?.type == DialogType.DIALOG_EXTERNAL_ACCOUNT_DETAIL) return true
        return false
    }

    fun isComposeActive(): Boolean{
        // Requires both the tablet-mode value from the mailbox view model and a tablet layout. A
        // null LiveData value counts as false.
        return mailboxViewModel.getTabletModeLiveData().value == true && ViewUtils.isTabletLayout(this)

    }

    private fun onAppStarted(){
        val now = System.currentTimeMillis()
        (application as LordaTiaApplication).settings.foregroundState().set(true)
        (application as LordaTiaApplication).scope.launch(Dispatchers.IO) {
            val store = KeyValueStore.getInstance(this@LordaTiaAppActivity)
            // Check if first launch
            if (store.getBoolean("appLife", "isFirstLaunch", true)) {
                store.putBoolean("appLife", "isFirstLaunch", false)
            } else {
                // If more than 5 minutes (yes 5 minutes) refresh inbox
                if (now - lastPauseTime > 300000L) {
                    appLifeViewModel.refreshInbox()
                }
            }
        }
        AlertHandlerUi.b(this)
        // Rechecks the contacts permission, so one granted in system settings starts a sync when
        // the app returns.
        contactPermission.value = hasContactsPermission()
    }

    private fun onAppStopped(){
        (application as LordaTiaApplication).settings.foregroundState().set(false)
    }

}

/*
 * Hosts a Compose help screen in a fragment and turns each help destination the screen reports
 * into an action. Depending on the destination, it opens a browser tab, navigates to another
 * fragment with prepared arguments, asks the host activity to refresh consents, or ends the
 * process so the app restarts. While the view exists, a global layout listener on the activity's
 * coordinator layout feeds the current screen orientation into the view model. The listener is
 * registered in onCreateView and removed in onDestroyView. Both the listener and the layout are
 * kept in fields between those callbacks so that removal can find them.
 */
package com.welvelia.android.lordatia.app.help

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.browser.CustomTabsLauncher
import app.help.HelpDestination
import app.help.HelpScreen
import app.help.HelpViewModel
import app.theme.SFRTheme
import com.dalrera.android.services.core.sfr.ui.application.ApplicationFragment
import com.dalrera.android.services.core.sfr.ui.settings.WebViewSettingsFragment
import com.dalrera.android.services.core.sfr.ui.tutorial.TutorialFragment
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import kotlin.system.exitProcess

class HelpFragment : Fragment() {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(HelpFragment::class.java)
    }

    /**
     * The delegate's default owner is this fragment, so the view model lives in the fragment's
     * store. It is built with the activity's factory, which the override below supplies.
     */
    private val viewModel: HelpViewModel by viewModels(factoryProducer = { defaultViewModelProviderFactory })

    private var coordinatorLayout: CoordinatorLayout? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Replaces the fragment's default factory with the activity's, so every default view model
     * lookup in this fragment creates instances through that factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The listener is attached to the activity's coordinator layout rather than to the
        // returned view, so it fires on the layout passes of the whole activity window.
        registerLayoutListener()

        return ComposeView(requireContext()).apply {
            setContent {
                SFRTheme {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(SFRTheme.colorScheme.background),
                    ) {
                        // HelpScreen reports user choices only through these two callbacks:
                        // navigateTo maps a destination to an action, and restart ends the
                        // process.
                        HelpScreen(
                            navigateTo = { destination -> navigateTo(destination) },
                            restart = { killAndRestartApp() },
                        )
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removal clears both fields, so a later onCreateView finds layoutListener null and
        // registers again.
        removeLayoutListener()
    }

    // Navigation failures are silently ignored
    private fun navigateTo(destination: HelpDestination) {
        // Looked up before the when, so findNavController throws if no NavController is reachable,
        // even for destinations that never navigate, such as ASSISTANCE.
        val navController = findNavController()
        when (destination) {
            HelpDestination.ASSISTANCE -> CustomTabsLauncher.openUrl(requireActivity(), "https://s.sfr.fr/lordatia_link")
            HelpDestination.EVALUATE -> CustomTabsLauncher.openUrl(
                requireActivity(),
                getString(R.string.dalrera_common_store_app_details_uri, mailPackageName),
            )

            HelpDestination.CGU -> {
                // When the view model reports a mailbox, CGU goes through openAssistance with the
                // possibly null activity instead of the web view page.
                if (viewModel.isMailboxAvailable()) {
                    viewModel.openAssistance(activity)
                } else {
                    // The key given to createArguments selects the page, and a "title" entry is
                    // added to the same bundle for the destination to read.
                    val bundle = WebViewSettingsFragment.createArguments("cgu").also {
                        it.putString("title", getString(R.string.help_entry_cgu))
                    }
                    try {
                        navController.navigate(R.id.general_terms_of_use_fragment, bundle)
                    } catch (e: Exception) {
                    }
                }
            }

            HelpDestination.CROSS_APPLICATIONS -> {
                // The destination receives the brand name string from resources as its only
                // argument.
                val bundle = ApplicationFragment.createArguments(getString(R.string.dalrera_account_sfr_login_sfr_brand))
                try {
                    navController.navigate(R.id.cross_application_fragment, bundle)
                } catch (e: Exception) {
                }
            }

            HelpDestination.TUTORIAL -> {
                val bundle = TutorialFragment.newArguments(R.color.tutorial_bg, false)
                try {
                    navController.navigate(R.id.mail_tutorial_fragment, bundle)
                } catch (e: Exception) {
                }
            }

            HelpDestination.ENTRY_SECURITY -> {
                try {
                    navController.navigate(R.id.security_fragment)
                } catch (e: Exception) {
                }
            }

            // This safe cast means nothing happens when the host is not LordaTiaAppActivity.
            HelpDestination.SECURITY_SETTINGS -> (activity as? LordaTiaAppActivity)?.refreshAndShowConsents()
            HelpDestination.LEGACY -> {
                val bundle = WebViewSettingsFragment.createArguments("mentions").also {
                    it.putString("title", getString(R.string.help_entry_legacy))
                }
                try {
                    navController.navigate(R.id.terms_and_conditions_fragment, bundle)
                } catch (e: Exception) {
                }
            }

            HelpDestination.LICENSE -> {
                val bundle = WebViewSettingsFragment.createArguments("licenses").also {
                    it.putString("title", getString(R.string.help_entry_license))
                }
                try {
                    navController.navigate(R.id.licences_fragment, bundle)
                } catch (e: Exception) {
                }
            }

            HelpDestination.VERSION -> {
                val bundle = Bundle().also {
                    // These three keys pass a fixed string, the brand name and the report
                    // recipient to the app info destination.
                    it.putString("vf_bks_bv", "519db416")
                    it.putString("vf_bks_bn", getString(R.string.dalrera_account_sfr_login_sfr_brand))
                    it.putString("vf_bks_fe", getString(R.string.dalrera_core_sfr_version_report_recipient))
                }
                try {
                    navController.navigate(R.id.app_info_fragment, bundle)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Computed on every access. requireContext throws once the fragment is detached.
     */
    private val mailPackageName: String
        get() = requireContext().packageName

    private fun killAndRestartApp() {
        val activity = requireActivity()
        // Only on old API
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // On API 28 and below, the launch intent is scheduled about 1000 ms ahead through an
            // alarm, so the app starts again after the process exits. On newer APIs, or if no
            // launch intent is found, nothing is scheduled and the process simply ends.
            val i = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            i?.let {
                // NEW_TASK lets the activity start when the pending intent is fired from outside
                // any activity. CLEAR_TOP drops activities above it in the task.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                // Request code 0 with ONE_SHOT means the pending intent can be sent only once.
                val intent = PendingIntent.getActivity(
                    activity,
                    0,
                    it,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE,
                )
                val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // RTC does not wake the device, so if the device is asleep the restart waits until
                // it next wakes. For example, a call at time t fires at t + 1000 ms or later.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent)
            }
        }
        // Finishes every activity of this task's affinity, then exitProcess(2) stops the process
        // with status 2. Nothing after it runs.
        activity.finishAffinity()
        exitProcess(2)
    }

    private fun removeLayoutListener() {
        // Removal needs both the layout and the listener. If either is null, only the fields are
        // reset.
        coordinatorLayout?.let {
            layoutListener?.let { listener ->
                it.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
        layoutListener = null
        coordinatorLayout = null
    }

    private fun registerLayoutListener() {
        // The null check keeps repeated calls from adding a second listener before onDestroyView
        // clears the first.
        if (layoutListener == null) {
            val activity = requireActivity()
            // If the activity has no view with this id, no listener is created, layoutListener
            // stays null and the next call tries again.
            coordinatorLayout = activity.findViewById(R.id.coordinator_layout)
            coordinatorLayout?.let {
                layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs on every global layout pass, so the view model may receive the same
                    // orientation value many times in a row.
                    viewModel.setDeviceOrientation(activity.resources.configuration.orientation)
                }
                it.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }
}

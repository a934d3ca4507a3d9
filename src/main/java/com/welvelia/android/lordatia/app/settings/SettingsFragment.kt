/*
 * A fragment that hosts the Compose settings screen and wires its callbacks. A selected
 * destination becomes a navigation action. Disconnecting records an analytics event and then
 * restarts the app at the login activity in a new task. View models requested with this fragment's
 * default factory are built by the activity's factory.
 */
package com.welvelia.android.lordatia.app.settings

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.login.LoginActivity
import org.slf4j.LoggerFactory
import app.settings.SettingDestination
import app.settings.SettingsScreen
import app.theme.AppTheme
import app.view.ViewUtils

/**
 * Settings screen
 */
class SettingsFragment : Fragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(SettingsFragment::class.java)
    }

    /**
     * Only the factory is replaced, so instances still live in this fragment's own view model
     * store. requireActivity throws if the fragment is not attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        // Force use of activity scoped view model factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is built in code, so the result of the super call is discarded.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colorScheme.background),
                        contentAlignment = Alignment.TopStart) {
                        // Sets onBackground as the default content color so that text and icons
                        // contrast with the background painted by the Box.
                        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onBackground) {
                            // The flag passed last is whatever checkNotificationsEnabled returns,
                            // and it is evaluated again on each recomposition.
                            SettingsScreen({ destination ->
                                navigateTo(destination)
                            }, {
                                onDisconnect()
                            }, checkNotificationsEnabled())
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports ViewUtils.isTabletLayout for the current context. requireContext throws once the
     * fragment is detached.
     */
    private fun checkNotificationsEnabled(): Boolean {
        return ViewUtils.isTabletLayout(requireContext())
    }

    private fun navigateTo(destination: SettingDestination) {
        // Each destination maps to one navigation action. Destinations not listed fall to else and
        // do nothing.
        val navController = findNavController()
        when (destination) {
            SettingDestination.MAIL_BOXES -> try {
                // Passing null arguments, options and extras behaves like navigate with the id
                // alone. The catch drops any exception, so the screen simply stays put.
                val args: Bundle? = null
                val builder: NavOptions? = null
                val extras: Navigator.Extras? = null
                navController.navigate(R.id.action_mailbox_management, args, builder, extras)
            } catch (ignored: Exception) {
            }
            // These two calls have no try block, so their exceptions propagate to the caller.
            SettingDestination.PERSONAL_FOLDERS -> navController.navigate(R.id.action_user_folders)
            SettingDestination.DEFAULT_SENDER -> navController.navigate(R.id.action_default_sender)
            SettingDestination.SIGNATURE -> try {
                val args: Bundle? = null
                val builder: NavOptions? = null
                val extras: Navigator.Extras? = null
                navController.navigate(R.id.action_signature_composer, args, builder, extras)
            } catch (ignored: Exception) {
            }
            SettingDestination.NOTIFICATIONS -> try {
                val args: Bundle? = null
                val builder: NavOptions? = null
                val extras: Navigator.Extras? = null
                navController.navigate(R.id.action_notification_management, args, builder, extras)
            } catch (ignored: Exception) {
            }
            else -> {}
        }
    }

    private fun onDisconnect() {
        // The event is tagged with the localized disconnect string and is tracked before the login
        // screen starts.
        Analytics.get().track(Event.a()
            .u()
            .i(getString(R.string.mail_user_action_disconnect))
            .h()
        )
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Together with NEW_TASK, this clears the current task, so Back cannot return to settings
        // after disconnecting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}

/*
 * Hosts a Compose screen inside a Fragment and turns the actions that screen reports into
 * navigation or a data refresh. onCreateView builds a ComposeView whose content hands handleAction
 * to SettingsMailboxesScreen as its doAction callback. Each action then either navigates through
 * the NavController, sometimes with an argument bundle, or asks the view model to reload
 * mailboxes. The view model is kept per fragment but built by the activity's factory. Navigation
 * exceptions are swallowed, so a failed click leaves the screen as it was.
 */
package com.welvelia.android.lordatia.app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import app.networkhealth.BundleArgs
import app.theme.AppTheme
import app.settings.SettingsMailboxesViewModel

/**
 * Mailboxes management Fragment
 */
class SettingsMailboxesManagementFragment : Fragment() {

    /**
     * The fragment owns this view model, but it is built by the factory from the override below,
     * which is the activity's factory.
     */
    val viewModel: SettingsMailboxesViewModel by viewModels { defaultViewModelProviderFactory }

    private fun handleAction(action: MailboxManagementAction) {
        when (action) {
            MailboxManagementAction.ClickOnAddAlias -> {
                val navController = findNavController()
                try {
                    // Any exception thrown by navigate, for example an action id that is not valid
                    // from the current destination, is caught and dropped, so the click does
                    // nothing.
                    navController.navigate(R.id.action_mailbox_management_add_alias, null, null, null)
                } catch (e: Exception) {
                    // Navigation errors are ignored
                }
            }
            MailboxManagementAction.ClickOnAddMailboxes -> {
                val navController = findNavController()
                try {
                    navController.navigate(R.id.action_mailbox_management_add_mailboxes, null, null, null)
                } catch (e: Exception) {
                    // Navigation errors are ignored
                }
            }
            is MailboxManagementAction.ClickOnAlias -> {
                val navController = findNavController()
                // The Long alias id is narrowed with toInt(), which keeps only the low 32 bits, so
                // 4294967297 becomes 1.
                val args = BundleArgs.aliasArgs(action.aliasId.toInt())
                try {
                    navController.navigate(R.id.action_mailbox_management_update_alias, args, null, null)
                } catch (e: Exception) {
                    // Navigation errors are ignored
                }
            }
            is MailboxManagementAction.ClickOnExternalAccount -> {
                val navController = findNavController()
                // The external account id is passed on as a Long without conversion.
                val args = BundleArgs.accountArgs(action.externalAccountId)
                try {
                    navController.navigate(R.id.action_mailbox_management_details_mailbox, args, null, null)
                } catch (e: Exception) {
                    // Navigation errors are ignored
                }
            }
            MailboxManagementAction.RefreshAction -> {
                // This is the only action that stays on this screen instead of navigating.
                viewModel.refreshMailboxes()
            }
            MailboxManagementAction.ClickOnPrimaryAccount -> {
                val navController = findNavController()
                try {
                    navController.navigate(
                        R.id.action_mailbox_management_details_primary_account_mailbox,
                        null,
                        null,
                        null
                    )
                } catch (e: Exception) {
                    // Navigation errors are ignored
                }
            }
        }
    }

    /**
     * This override makes the viewModels delegate above use the activity's factory instead of the
     * fragment's own.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logger.debug("OnCreateView()")

        return ComposeView(requireActivity()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which is
            // tied to the fragment's view rather than to detaching the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(AppTheme.colorScheme.background)
                    ) {
                        // A bound reference to handleAction lets the screen report actions without
                        // knowing the navigation graph.
                        SettingsMailboxesScreen(
                            doAction = this@SettingsMailboxesManagementFragment::handleAction
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances of this fragment and only used for the debug log in
         * onCreateView.
         */
        private val logger = LoggerFactory.getLogger(SettingsMailboxesManagementFragment::class.java)
    }
}

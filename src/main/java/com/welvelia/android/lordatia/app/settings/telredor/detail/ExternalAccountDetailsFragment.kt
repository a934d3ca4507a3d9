/*
 * Shows the details of one external account as a Compose screen inside a fragment, with the
 * account id taken from the fragment arguments. The screen gets two callbacks from the fragment:
 * one sets the toolbar title and one leaves the screen. The fragment also adds a validate menu
 * item, and selecting it asks the view model to save. The menu provider is added in onViewCreated,
 * bound to the view lifecycle at RESUMED, and removed again in onDestroyView.
 */
package com.welvelia.android.lordatia.app.settings.telredor.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.mail.UiText
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import org.slf4j.LoggerFactory
import telredor.detail.ExternalAccountDetailsScreen
import telredor.detail.ExternalAccountDetailsViewModel

class ExternalAccountDetailsFragment : Fragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(ExternalAccountDetailsFragment::class.java)
    }

    /**
     * The instance still lives in this fragment's own ViewModelStore, since viewModels defaults
     * its owner to the fragment; only the factory comes from the activity, through the override
     * below.
     */
    private val viewModel: ExternalAccountDetailsViewModel by viewModels(
        factoryProducer = { defaultViewModelProviderFactory }
    )
    private val accountId: Long by lazy {
        // Read on first access, which happens during composition; it throws when the argument is
        // absent or not a Long.
        arguments?.get("bkm_ea") as? Long ?: throw IllegalArgumentException("bkm_ea")
    }

    private val menuHost: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returning false for any other item leaves it to other menu handlers.
            return when (menuItem.itemId) {
                R.id.action_validate -> {
                    viewModel.onSaveClicked()
                    true
                }
                else -> false
            }
        }
    }

    // The view model is shared through the activity's factory
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireActivity()).apply {
            // Ties disposal of the composition to the destruction of the fragment's view, so it
            // does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SFRTheme {
                    ExternalAccountDetailsScreen(
                        id = accountId,
                        updateToolBar = ::updateToolBar,
                        leaveScreen = ::leaveScreen
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuHost.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menuHost.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun leaveScreen() {
        // Dismiss the activity's dialog when it is shown, otherwise navigate up
        val appActivity = (activity as? LordaTiaAppActivity)
            ?.takeIf { it.isExternalAccountDialogShown() }
        // Null when the activity is not a LordaTiaAppActivity or no dialog is showing, so the code
        // falls through to navigateUp.
        if (appActivity != null) {
            // The return stops navigateUp from also running after the dialog is dismissed.
            appActivity.dialogFragment?.dismiss()
            return
        }
        findNavController().navigateUp()
    }

    private fun updateToolBar(title: UiText) {
        // Resolves the UiText with the current context; requireContext throws if this is called
        // while the fragment is detached.
        menuHost.setTitle(title.asString(requireContext()))
    }
}

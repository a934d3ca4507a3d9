/*
 * Shows the primary account details as a Compose screen and adds a validate action to the toolbar
 * menu. The screen talks back through two callbacks: a title change is set on the menu helper and
 * the options menu is rebuilt, and a leave request navigates up. Choosing the validate item asks
 * the view model to save. The menu provider is attached in onViewCreated to the view lifecycle and
 * detached in onDestroyView. Both steps use the same provider instance.
 */
package com.welvelia.android.lordatia.app.settings.primaryaccount

import settings.primaryaccount.PrimaryAccountDetailsScreen
import settings.primaryaccount.PrimaryAccountDetailsViewModel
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
import com.welvelia.android.lordatia.R
import app.mail.UiText
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme

class PrimaryAccountDetailsFragment : Fragment() {
    companion object {
        private val log: Logger = LoggerFactory.getLogger(PrimaryAccountDetailsFragment::class.java)
    }

    /**
     * Lazy, so the delegate is created on the first read of value. That first read happens in
     * onViewCreated or in a title callback.
     */
    private val menuHelper = lazy { FragmentMenuDelegate(this) }

    /**
     * Scoped to this fragment, but built by the activity's factory through the override below.
     */
    private val viewModel: PrimaryAccountDetailsViewModel by viewModels {
        defaultViewModelProviderFactory
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The activity, not the fragment, is the context for the compose view.
        val viewContext = requireActivity()

        return ComposeView(viewContext).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed. A
            // recreated view therefore starts a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SFRTheme {
                    PrimaryAccountDetailsScreen(
                        updateTitleToolBar = { uiTitle: UiText ->
                            updateTitleToolBar(uiTitle)
                        },
                        leaveScreen = {
                            leavePrimaryAccountDetails()
                        }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Must pass the same provider instance that was added in onViewCreated.
        menuHelper.value.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle at RESUMED, so the validate item shows only while the view is
        // resumed.
        menuHelper.value.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Created once when the fragment is constructed. The add and remove calls therefore refer to
     * one object.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        // Called when the menu is no longer visible
        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returning true marks the item as handled. Returning false leaves any other item to
            // other handlers.
            return if (menuItem.itemId == R.id.action_validate) {
                viewModel.onSaveClicked()
                true
            } else {
                false
            }
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }
    }

    // region Navigation actions
    private fun leavePrimaryAccountDetails() {
        // Pops back to the previous destination in the navigation graph.
        findNavController().navigateUp()
    }
    // endregion

    // region Navigation callbacks
    /**
     * Update the menu helper i.e. the fragment container toolbar with the specified UiText
     */
    private fun updateTitleToolBar(title: UiText) {
        // The UiText is turned into a string with the fragment's context before it is shown as the
        // title.
        menuHelper.value.setTitle(title.asString(requireContext()))
        // Asks the activity to rebuild its options menu, so the menu callbacks run again after the
        // title change.
        requireActivity().invalidateOptionsMenu()
    }
    // endregion
}

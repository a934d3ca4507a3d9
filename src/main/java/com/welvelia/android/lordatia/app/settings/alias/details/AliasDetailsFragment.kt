/*
 * Hosts a Compose alias details screen inside a fragment, passing it an integer read from the
 * fragment arguments, a callback that sets the toolbar title and a callback that navigates up. A
 * validate menu item is added once the view exists and removed when the view is destroyed.
 * Choosing that item asks the view model to save. The view model is scoped to this fragment but
 * built with the activity's default factory.
 */
package com.welvelia.android.lordatia.app.settings.alias.details

import alias.details.compose.AliasDetailsScreen
import alias.details.compose.AliasDetailsViewModel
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
import androidx.navigation.Navigation
import com.welvelia.android.lordatia.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.networkhealth.FragmentMenuDelegate
import app.theme.AppTheme
import app.mail.UiText

class AliasDetailsFragment : Fragment() {

    private val viewModel: AliasDetailsViewModel by viewModels()

    /**
     * The value is read lazily on first use during composition. A missing or non-Int argument
     * throws IllegalArgumentException at that point.
     */
    private val intArgument: Int by lazy {
        arguments?.get("bki_ai") as? Int
            ?: throw IllegalArgumentException("bki_ai")
    }

    private val menuHost: FragmentMenuDelegate by lazy {
        FragmentMenuDelegate(this)
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Only the validate item is consumed (returns true). Any other item returns false, so
            // other handlers can still process it.
            return when (menuItem.itemId) {
                R.id.action_validate -> {
                    viewModel.save()
                    true
                }

                else -> false
            }
        }

    }

    // ViewModels of this fragment are created with the activity's factory.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireActivity()).apply {
            // The composition is disposed with the view tree's lifecycle. It therefore follows the
            // fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    AliasDetailsScreen(
                        intArgument,
                        updateTitleToolBar = ::updateTitleToolBar,
                        leaveScreen = { navigateUp() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle at RESUMED, so the menu is shown only while the view is
        // resumed.
        menuHost.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun updateTitleToolBar(title: UiText) {
        val context = requireContext()
        menuHost.setTitle(title.asString(context))
        // Rebuilds the options menu after the title changes.
        requireActivity().invalidateOptionsMenu()
    }

    private fun navigateUp(): Boolean {
        // Returns whether a destination was popped; the leaveScreen lambda ignores this result.
        return Navigation.findNavController(requireView()).navigateUp()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Explicitly removes the provider added in onViewCreated.
        menuHost.removeMenuProvider(menuProvider)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AliasDetailsFragment::class.java)
    }
}

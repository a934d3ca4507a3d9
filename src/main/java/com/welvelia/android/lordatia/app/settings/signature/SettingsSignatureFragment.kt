/*
 * Shows the signature settings screen by hosting a Compose UI inside a ComposeView and adds a save
 * action to the toolbar menu. The ViewModel is kept in this fragment's store but is built with the
 * host activity's factory. The menu provider is registered in onViewCreated and removed in
 * onDestroyView, so its registration follows each view instance. The validate item forwards to the
 * ViewModel's onSave, and the screen's back callback pops the navigation stack.
 */
package com.welvelia.android.lordatia.app.settings.signature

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
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme
import app.settings.signature.SettingsSignatureScreen
import app.settings.signature.SettingsSignatureViewModel

/**
 * Fragment to display the signature settings screen.
 */
class SettingsSignatureFragment : Fragment() {

    /**
     * ViewModel to manage the signature settings.
     */
    private val viewModel by viewModels<SettingsSignatureViewModel>(
        factoryProducer = { defaultViewModelProviderFactory }
    )

    /**
     * Overriding the factory makes viewModels create the ViewModel with the activity's factory;
     * the instance itself is still stored per fragment.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    /**
     * Menu delegate.
     */
    private val menuHelper by lazy {
        // Lazy, so the delegate is first built in onViewCreated, once the fragment is attached.
        FragmentMenuDelegate(this)
    }

    /**
     * Menu provider.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_save_menu, menu)
        }

        // Only the validate item is consumed; returning false lets other menu handlers process any
        // other item.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.action_validate -> {
                    viewModel.onSave()
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    /**
     * Returns false when there is no destination to pop back to.
     */
    private fun navigateUp(): Boolean = findNavController().navigateUp()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return ComposeView(requireActivity()).apply {
            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // owner, not the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SFRTheme {
                    // Handle layout exit on arrow back
                    SettingsSignatureScreen(::navigateUp)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onViewCreated, so a recreated view does not add the save
        // item twice.
        menuHelper.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing viewLifecycleOwner and RESUMED ties the menu to the view's lifecycle at the
        // resumed state.
        menuHelper.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    companion object {

        /**
         * Default Logs builder.
         */
        private val logger: Logger = LoggerFactory.getLogger(SettingsSignatureFragment::class.java)
    }
}

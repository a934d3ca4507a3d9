/*
 * Puts the Compose add-alias screen in a fragment and adds a validate action to the menu through
 * FragmentMenuDelegate. The view model belongs to this fragment but is built with the activity's
 * default factory. The validate item calls submit, and the screen leaves by navigating up. The
 * menu provider is added in onViewCreated, bound to the view lifecycle at RESUMED, and removed in
 * onDestroyView.
 */
package com.welvelia.android.lordatia.app.settings.alias.add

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
import app.alias.add.AddAliasScreen
import app.alias.add.AddAliasViewModel
import app.networkhealth.FragmentMenuDelegate
import app.theme.AppTheme
import com.welvelia.android.lordatia.R

/** Hosts AddAliasScreen at the mailboxes management's "add an alias" destination; validate submits. */
class AddAliasFragment : Fragment() {

    /**
     * viewModels() scopes the instance to this fragment, and the defaultViewModelProviderFactory
     * override below supplies the factory that creates it.
     */
    private val viewModel: AddAliasViewModel by viewModels()

    private val menuHost: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        // It returns true only for validate, so other items are left to other menu handlers.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
            if (menuItem.itemId == R.id.action_validate) { viewModel.submit(); true } else false
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireActivity()).apply {
            // The composition is disposed when the fragment view's lifecycle is destroyed, not
            // when the ComposeView is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { AddAliasScreen(leaveScreen = { findNavController().navigateUp() }) } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With RESUMED the validate item shows only while the fragment is resumed; this first use
        // also creates the lazy menuHost.
        menuHost.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuHost.removeMenuProvider(menuProvider)
    }
}

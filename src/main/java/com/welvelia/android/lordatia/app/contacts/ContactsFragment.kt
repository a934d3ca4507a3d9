/*
 * Shows the contacts list as a Compose screen inside a fragment and sends the user to the
 * contact-detail destination. ContactsScreen is drawn inside SFRTheme, and choosing a contact
 * calls goToContactDetail with that contact. After the view is created, the title is set and an
 * options menu provider is added through the menu delegate, tied to the view lifecycle.
 * onDestroyView removes that provider. The menu's create-contact item opens the same detail
 * destination with no arguments.
 */
package com.welvelia.android.lordatia.app.contacts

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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.ContactSource
import app.networkhealth.BundleArgs
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme
import app.contacts.ContactsScreen
import app.contacts.OneContactUiModel

class ContactsFragment : Fragment() {
    companion object {
        private val LOG = LoggerFactory.getLogger(ContactsFragment::class.java)
    }
    /**
     * Created lazily, so the delegate is first built in onViewCreated, once the fragment is
     * attached.
     */
    private val viewModel: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }

    /**
     * View models requested from this fragment are built with the host activity's factory, not the
     * fragment's own.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireActivity()).apply {
        // The composition is disposed with the view's lifecycle, not the fragment's, so it is
        // rebuilt each time the view is recreated.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            SFRTheme {

                ContactsScreen(
                    goToContactDetails = ::goToContactDetail
                )
            }
        }
    }


    private fun goToContactDetail(contact: OneContactUiModel) {
        val navController = findNavController()
        // Every contact picked from this list is passed on as ContactSource.REMOTE, along with its
        // id.
        val args = BundleArgs.contactSourceArgs(contact.id, ContactSource.REMOTE)
        try {
            navController.navigate(R.id.action_contact_detail, args, null, null)
        } catch (ex: Exception) {
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setTitle(getString(R.string.nav_contacts))
        // Because the provider is bound to viewLifecycleOwner at RESUMED, its menu items only
        // appear while the view is at least resumed.
        viewModel.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.removeMenuProvider(menuProvider)
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onViewCreated
     * registers it.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.contact_list_menu, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                // Passing null arguments means the detail destination gets no contact id, unlike a
                // tap on a list row.
                R.id.action_create_contact -> {
                    val navController = findNavController()
                    try {

                        navController.navigate(R.id.action_contact_detail, null, null, null)
                    } catch (ex: Exception) {
                    }
                    // The item counts as handled and returns true even when navigation threw and
                    // was caught.
                    true

                }

                else -> false
            }
        }

        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }
    }
}

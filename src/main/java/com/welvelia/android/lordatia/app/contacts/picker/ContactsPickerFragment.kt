/*
 * Shows a Compose contact-picker screen inside a fragment and connects it to the toolbar menu and
 * the activity's contacts permission. The view model is held by this fragment but built with the
 * activity's factory. onCreateView builds the Compose view. onViewCreated sets the title and adds
 * the menu provider. onStart restarts a coroutine that passes the permission LiveData to the view
 * model. Menu actions either navigate up or add the selection to the draft, using the fragment
 * arguments.
 */
package com.welvelia.android.lordatia.app.contacts.picker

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
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.contacts.picker.ContactsPickerScreen
import app.contacts.picker.ContactsPickerViewModel
import org.slf4j.LoggerFactory
import mail.model.RecipientType
import app.theme.SFRTheme
import app.networkhealth.FragmentMenuDelegate
import kotlinx.coroutines.Job

class ContactsPickerFragment : Fragment() {
    /**
     * The factory comes from the override of defaultViewModelProviderFactory below, so it is the
     * activity's factory. The owner is still this fragment, because viewModels defaults to it.
     */
    private val viewModel: ContactsPickerViewModel by viewModels { defaultViewModelProviderFactory }
    private val toolbarHost by lazy {
        FragmentMenuDelegate(this)
    }
    /**
     * Kept so that onStart can cancel the previous collector before starting a new one; without
     * this, every restart would add another collector.
     */
    private var permissionJob: Job? = null

    companion object {
        private val LOG = LoggerFactory.getLogger(ContactsPickerFragment::class.java)
    }

    /**
     * Invalidates the activity menu before leaving, so the next screen rebuilds its own options.
     */
    private fun closeAndNavigateUp() {
        activity?.invalidateOptionsMenu()
        findNavController().navigateUp()
    }

    /**
     * contactId is null only when the fragment has no arguments, because a missing "bkl_mi" key
     * gives 0L. A missing or wrongly typed "bke_rt" value skips the submit.
     */
    private fun submitSelection() {
        val contactId = arguments?.getLong("bkl_mi")
        val recipientType = arguments?.get("bke_rt") as? RecipientType
        if ( contactId != null && recipientType != null ) {
            viewModel.addContactsSelectedToDraft(contactId, recipientType)
        }
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.contact_selection_menu, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }

        // Returning false lets other menu providers handle items that this provider does not know.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                android.R.id.home -> {
                    closeAndNavigateUp()
                    true
                }
                R.id.action_validate_multi_select -> {
                    submitSelection()
                    true
                }
                else -> {
                    false
                }
            }
        }

        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the fragment is hosted by any other activity type.
        val currentActivity = getActivity() as LordaTiaAppActivity
        return ComposeView(requireActivity()).apply {
            // Disposes the composition together with the fragment's view, not the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SFRTheme {
                    ContactsPickerScreen(
                        askForContactsPermission = { currentActivity.requestContactsPermission(true) },
                        navigateUp = { closeAndNavigateUp() }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        toolbarHost.removeMenuProvider(menuProvider)
    }

    override fun onStart() {
        super.onStart()
        val currentActivity = getActivity() as LordaTiaAppActivity
        val contactsPermissionLiveData = currentActivity.contactPermission
        permissionJob?.cancel()
        // launchWhenStarted pauses collection while the fragment is below STARTED. The job lives
        // in the fragment's scope, not the view's scope.
        permissionJob = this.lifecycleScope.launchWhenStarted {
            contactsPermissionLiveData.asFlow().collect { hasPermission ->
                viewModel.setContactPermission(hasPermission)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHost.setTitle(getString(R.string.nav_contacts))
        // The menu is shown only while the view lifecycle is at least RESUMED.
        toolbarHost.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }


}

/*
 * Shows a Compose screen for adding an email address to a contact and decides how to close it. The
 * address comes from the fragment arguments. When the screen reports it is finished,
 * leaveContactsAddEmail checks the host activity. If that host reports the add-email dialog as
 * shown, its dialog fragment is dismissed. Otherwise the fragment navigates up. onViewCreated sets
 * the title through the menu delegate.
 */
package com.welvelia.android.lordatia.app.contacts.addemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme
import app.contacts.addemail.ContactsAddEmailScreen

class ContactsAddEmailFragment : Fragment() {

    private val viewModel: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }

    /**
     * Called by the screen through finishAddingEmail once adding is finished.
     */
    private fun leaveContactsAddEmail() {
        val activity = activity as? LordaTiaAppActivity
        // A null activity or a host that is not LordaTiaAppActivity counts as not shown.
        val shown = activity?.isAddEmailToContactDialogShown() == true
        if (shown) {
            // If the host reports the dialog as shown but has no dialogFragment, nothing is
            // dismissed and there is no navigation either.
            val dialogFragment = activity?.dialogFragment
            dialogFragment?.dismiss()
        } else {
            findNavController().navigateUp()

        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View = ComposeView(requireActivity()).apply {
        // Disposing with the view lifecycle means the composition and its lazy title are rebuilt
        // with each new view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Falls back to an empty string when the argument is missing or not a String
        val title by lazy {
            val value = arguments?.get("bks_eta")
            requireNotNull(if (value is String) value else "") { "bks_eta" }
        }
        setContent {
            SFRTheme {
                ContactsAddEmailScreen(
                    emailToAdd = title,
                    finishAddingEmail = ::leaveContactsAddEmail
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the same title string as the contacts list, so the bar text stays the same when
        // moving between the two screens.
        viewModel.setTitle(getString(R.string.nav_contacts))
    }
}

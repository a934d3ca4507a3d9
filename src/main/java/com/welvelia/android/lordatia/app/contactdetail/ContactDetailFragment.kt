/*
 * Hosts the contact detail Compose screen in a fragment and bridges it to the toolbar, menu and
 * navigation. The contact id, source and pair are read from the fragment arguments and passed to
 * the screen along with two callbacks. The screen calls updateToolBar to store the edit and detail
 * flags and set the title, then the options menu is invalidated so the menu provider inflates the
 * matching menu. Toolbar home, menu actions and system back are all forwarded to the view model.
 * leaveContactDetail either dismisses the activity's dialog or navigates up.
 */
package com.welvelia.android.lordatia.app.contactdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.mail.UiText
import app.contactdetail.ContactDetailArguments
import app.contactdetail.ContactDetailScreen
import app.contactdetail.ContactDetailViewModel
import org.slf4j.LoggerFactory
import mail.model.ContactSource
import app.theme.MailTheme
import app.networkhealth.BackPressFragment
import app.networkhealth.FragmentMenuDelegate

class ContactDetailFragment : Fragment(), BackPressFragment {

    companion object {
        private val logger = LoggerFactory.getLogger(ContactDetailFragment::class.java)
    }

    /**
     * Read lazily on first access, so the arguments must be set before composition starts; a
     * missing key or a value of another type yields null instead of throwing.
     */
    private val contactId by lazy {
        arguments?.get("bkl_ci") as? Long
    }

    private val contactState by lazy {
        arguments?.get("bkl_cs") as? ContactSource
    }

    private val contactPair by lazy {
        arguments?.get("bkp_cp") as? Pair<String, String>
    }

    /**
     * Written only by updateToolBar and read by onCreateMenu; when both flags are true, edit mode
     * wins.
     */
    private var editMode = false

    private var detailMode = false

    private val menuController by lazy {
        FragmentMenuDelegate(this)
    }

    /**
     * Inflates nothing while neither flag is set, so the toolbar shows no actions until the screen
     * reports a mode.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            when {
                editMode -> {
                    menuInflater.inflate(
                        R.menu.contact_edit_menu,
                        menu
                    )
                }
                detailMode -> {
                    menuInflater.inflate(
                        R.menu.contact_detail_menu,
                        menu
                    )
                }
            }
        }

        // Returning false for unknown ids lets other handlers process the item.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                android.R.id.home -> {
                    viewModel.onBackPressed()
                    true
                }
                R.id.action_save_contact -> {
                    viewModel.onClickToSave()
                    true
                }
                R.id.action_edit_contact -> {
                    viewModel.onCancelEdit()
                    true
                }
                else -> false
            }
        }
    }

    private val viewModel: ContactDetailViewModel by viewModels()

    /**
     * The view model stays scoped to this fragment but is built with the activity's factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    /**
     * If the host is not LordaTiaAppActivity, the safe cast gives null and the navigateUp branch
     * runs.
     */
    private fun leaveContactDetail() {
        val activity = activity as? LordaTiaAppActivity
        if (activity?.isContactDetailDialogShown() == true) {
            activity.dialogFragment?.dismiss()
        } else {
            findNavController().navigateUp()
        }
    }

    private fun updateToolBar(contactDetailMode: Boolean, isEditMode:Boolean, title: UiText) {
        editMode = isEditMode
        detailMode = contactDetailMode
        // An empty title leaves the current title in place. The flags are stored before
        // invalidateOptionsMenu so that onCreateMenu sees the new mode.
        val actualTitle = title.asString(requireContext())
        if (actualTitle.isNotEmpty()) menuController.setTitle(actualTitle)
        requireActivity().invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireActivity()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it follows
            // the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MailTheme {
                    ContactDetailScreen(arguments = ContactDetailArguments(contactId, contactState, contactPair),
                        updateToolBar = ::updateToolBar,
                        leaveContactDetail = ::leaveContactDetail)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the provider when the view goes away, so the next view can register it again in
        // onViewCreated.
        menuController.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is tied to this view's lifecycle owner with RESUMED as its state.
        menuController.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        // handle back
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onBackPressed()
        }
    }
}

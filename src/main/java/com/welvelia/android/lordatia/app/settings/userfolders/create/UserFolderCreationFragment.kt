/*
 * Shows the folder-creation Compose screen and, while the view is resumed, adds a validate item to
 * the menu that forwards taps to the view model's onCreateClicked. When the screen asks to leave,
 * the keyboard is hidden first. Then either the activity's add-folder dialog is dismissed, if it
 * is open, or the fragment navigates up. The menu provider is registered in onViewCreated and
 * removed in onDestroyView through menuHelper, so its lifetime follows the fragment's view.
 */
package com.welvelia.android.lordatia.app.settings.userfolders.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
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
import foldercreation.UserFolderCreateScreen
import foldercreation.UserFolderCreationViewModel
import app.networkhealth.FragmentMenuDelegate
import app.theme.AppTheme

class UserFolderCreationFragment : Fragment() {
    /**
     * The view model is scoped to this fragment. viewModels() with no factory argument falls back
     * to defaultViewModelProviderFactory, so the override below makes the activity's factory
     * create it.
     */
    private val viewModel: UserFolderCreationViewModel by viewModels()

    /**
     * Lazy, so the delegate is first built in onViewCreated, when the fragment is already
     * attached.
     */
    private val menuHelper: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireActivity()).apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme() {
                    UserFolderCreateScreen(
                        leaveScreen = { goBack() }
                    )
                }
            }
        }
    }

    /**
     * The keyboard is hidden before leaving, while the view and its window token still exist. When
     * view or activity is null, that step is simply skipped.
     */
    private fun goBack() {
        // Hide keyboard
        this.view?.windowToken?.let { windowToken ->
            (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
                hideSoftInputFromWindow(windowToken, 0)
            }
        }
        (this.activity as? LordaTiaAppActivity)?.takeIf { it.isAddFolderDialogOpen() }?.let { act ->
            // Check if we are in a dialog
            act.dialogFragment?.dismiss()
            // Returning here means navigateUp is not also called when the screen is shown inside
            // the activity's add-folder dialog. Dismissing the dialog alone closes it.
            return
        }
        // Normal back navigation
        findNavController().navigateUp()
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Only the validate item is handled here. Returning false for any other item leaves it
            // to other menu handlers.
            if (menuItem.itemId == R.id.action_validate) {
                viewModel.onCreateClicked()
                return true
            }
            return false
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the registration from onViewCreated each time the view is torn down, so the
        // provider is added at most once per view.
        menuHelper.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view's lifecycle owner is passed rather than the fragment, along with RESUMED, so
        // the menu is bound to this view instance.
        menuHelper.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(UserFolderCreationFragment::class.java)
    }
}

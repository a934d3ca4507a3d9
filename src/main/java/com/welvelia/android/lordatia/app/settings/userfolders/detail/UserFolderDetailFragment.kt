/*
 * Shows one user folder's detail screen as Compose content inside a fragment, with a toolbar menu
 * whose validate action asks the view model to save. The folder name comes from the fragment
 * arguments and is passed to the screen. The screen sends title changes back through menuHelper
 * and asks to leave through leaveUserFolderDetail. The menu provider is added once the view exists
 * and removed when the view is destroyed.
 */
package com.welvelia.android.lordatia.app.settings.userfolders.detail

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
import org.slf4j.LoggerFactory
import app.networkhealth.FragmentMenuDelegate
import app.theme.AppTheme
import detail.UserFolderDetailScreen
import detail.UserFolderDetailViewModel

class UserFolderDetailFragment : Fragment() {

    private val menuHelper by lazy { FragmentMenuDelegate(this) }

    private val folderName: String by lazy {
        // Read lazily, so a missing or non-string "bks_fi" argument throws only when the
        // composition first reads it.
        arguments?.get("bks_fi") as? String ?: throw IllegalArgumentException("bks_fi")
    }

    /**
     * The store is still this fragment's, but the factory comes from the activity through the
     * override below.
     */
    private val viewModel by viewModels<UserFolderDetailViewModel>(
        factoryProducer = { defaultViewModelProviderFactory }
    )

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.settings_validate_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                // Returning true marks the click as handled; any other id returns false and is
                // left to other handlers.
                R.id.action_validate -> {
                    viewModel.onSaveClicked()
                    true
                }
                else -> false
            }
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireActivity()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, which ends before
            // onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                AppTheme {
                    UserFolderDetailScreen(
                        folderFunctionalNameArgument = folderName,
                        onChangeTitleInToolbar = { menuHelper.setTitle(it) },
                        goBack = { leaveUserFolderDetail() }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuHelper.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menuHelper.addMenuProvider(
            menuProvider,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun leaveUserFolderDetail() {
        // The keyboard is hidden only when the view still has a window token; navigation happens
        // either way.
        view?.windowToken?.let { windowToken ->
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.let {
                it.hideSoftInputFromWindow(windowToken, 0)
            }
        }
        this@UserFolderDetailFragment.findNavController().navigateUp()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(UserFolderDetailFragment::class.java)
    }
}

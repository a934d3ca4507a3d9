/*
 * Hosts the user-folders Compose screen in a fragment and turns its two callbacks into navigation:
 * one opens folder creation, the other opens a folder's detail with that folder's key packed into
 * arguments. View models are resolved through the hosting activity's factory.
 */
package com.welvelia.android.lordatia.app.settings.userfolders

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
import app.settings.userfolders.UserFoldersScreen
import app.networkhealth.BundleArgs
import app.theme.AppTheme

class UserFoldersFragment : Fragment() {
    /**
     * Any view model obtained through this fragment without an explicit factory is built by the
     * activity's factory, so it gets whatever that factory supplies.
     */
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
                    UserFoldersScreen(
                        createFolder = {
                            val navController = findNavController()
                            try {
                                // NavController.navigate throws when the action cannot be reached
                                // from the current destination, for example on a second tap after
                                // the screen has already moved on. Catching it turns such a tap
                                // into a no-op.
                                navController.navigate(R.id.action_folder_create)
                            } catch (e: Exception) {
                            }
                        },
                        seeFolderDetail = { folderUiModel ->
                            val navController = findNavController()
                            val args = BundleArgs.folderArgs(folderUiModel.key, null)
                            try {
                                // The folder's key is the first argument and the second is passed
                                // as null. A failed navigation is swallowed the same way as for
                                // folder creation.
                                navController.navigate(R.id.action_folder_detail, args)
                            } catch (e: Exception) {
                            }
                        }
                    )
                }
            }
        }
    }
}

/*
 * Shows the add-external-account Compose screen in a fragment and wires a toolbar save action to
 * the view model's submit. The view model is created through the activity's default factory. The
 * menu provider is registered in onViewCreated through a lazily created FragmentMenuDelegate, tied
 * to the view lifecycle at RESUMED, and removed in onDestroyView. Leaving the screen either
 * dismisses the activity's dialog fragment or navigates up, depending on whether the activity
 * reports the add-mailbox dialog as shown.
 */
package com.welvelia.android.lordatia.app.settings.telredor.add

import g9.AddExternalAccountScreen
import g9.AddExternalAccountViewModel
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
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.networkhealth.FragmentMenuDelegate
import org.slf4j.LoggerFactory
import app.theme.AppTheme

class AddTelreDorFragment : Fragment() {
	/**
	 * The factoryProducer lambda only runs when viewModel is first accessed, so the fragment must
	 * be attached by then.
	 */
	private val viewModel by viewModels<AddExternalAccountViewModel>(factoryProducer = { defaultViewModelProviderFactory })

	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = requireActivity().defaultViewModelProviderFactory

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val context = requireActivity()
		return ComposeView(context).apply {
			// Ties disposal of the composition to the view tree's lifecycle owner, here the
			// fragment's view lifecycle.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				AppTheme {
					AddExternalAccountScreen(leaveScreen = ::leaveScreen)
				}
			}
		}
	}

	// When opened as a dialog from the main activity, dismiss it; otherwise navigate up.
	private fun leaveScreen() {
		val activityFromContext: LordaTiaAppActivity? = (activity as? LordaTiaAppActivity)
		// The dialog is dismissed only when the activity reports the add-mailbox dialog as shown.
		// Any other host, including one that is not LordaTiaAppActivity, falls back to navigateUp.
		val activityForNav: LordaTiaAppActivity? = if (activityFromContext?.isAddSfrMailboxDialogShown() == true)
			activityFromContext
		else
			null

		if (activityForNav != null) {
			// If dialogFragment is null, nothing is dismissed and navigateUp is not tried either.
			activityForNav.dialogFragment?.dismiss()
		} else {
			findNavController().navigateUp()
		}
	}

	private val toolbarHelper by lazy {
		FragmentMenuDelegate(this)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		toolbarHelper.removeMenuProvider(menuProvider)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		toolbarHelper.apply {
			setTitle(getString(R.string.settings_management_add_mailboxes_title))
			addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
		}
	}

	/**
	 * As a property initializer, this object exists from construction, before onViewCreated
	 * registers it.
	 */
	private val menuProvider = object : MenuProvider {
		override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
			menuInflater.inflate(R.menu.settings_save_menu, menu)
		}

		override fun onMenuClosed(menu: Menu) {
			super.onMenuClosed(menu)
		}

		// Only action_validate is consumed; returning false lets other providers or the host
		// handle any other item.
		override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
			R.id.action_validate -> {
				viewModel.submit()
				true
			}

			else -> {
				false
			}
		}

		override fun onPrepareMenu(menu: Menu) {
			super.onPrepareMenu(menu)
		}
	}

	companion object {
		@Suppress("unused")
		private val logger = LoggerFactory.getLogger(AddTelreDorFragment::class.java)
	}
}

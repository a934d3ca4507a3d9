/*
 * Puts the default-sender settings screen into a fragment by returning a ComposeView whose content
 * is SettingsDefaultSenderComposables.screenContent. View models resolve through the activity's
 * factory, not the fragment's.
 */
package com.welvelia.android.lordatia.app.settings.defaultsender

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.settings.defaultsender.SettingsDefaultSenderComposables

/**
 * Settings Screen : Default sender.
 */
class SettingsDefaultSenderFragment : Fragment() {

	/**
	 * Reading this property calls requireActivity, which throws if the fragment is not attached at
	 * that moment.
	 */
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = requireActivity().defaultViewModelProviderFactory

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		val context: Context = requireContext()
		return ComposeView(context).apply {
			setContent(content = SettingsDefaultSenderComposables.screenContent)
		}
	}

}

/*
 * Shows the notification settings as a Compose screen inside a fragment. The fragment builds a
 * ComposeView whose content is NotificationScreen, and any view model requested through this
 * fragment is built by the hosting activity's default factory.
 */
package com.welvelia.android.lordatia.app.settings.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.settings.notification.NotificationScreen
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NotificationsManagementFragment : Fragment() {
    companion object {
        private val log: Logger = LoggerFactory.getLogger(NotificationsManagementFragment::class.java)
    }

    /**
     * Reading this getter calls requireActivity, so it throws if the fragment is not attached to
     * an activity.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is built from the fragment's context and sets no composition strategy of its
        // own.
        return ComposeView(requireContext()).apply {
            setContent {
                NotificationScreen()
            }
        }
    }
}

/*
 * Shows the consent settings flow as a Compose screen inside a fragment. On view creation, it
 * parses a start section from the fragment arguments and pushes it into the view model as the
 * first screen. It then hands callbacks to ConsentScreen. These callbacks set the toolbar title,
 * upload consents through the host activity, go up in the navigation graph and open links. Back
 * presses go through the view model, which gets navigateUp to call.
 */
package com.welvelia.android.lordatia.app.settings.consent

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.model.SetConsent
import app.settings.consent.ConsentScreen
import app.settings.consent.ConsentViewModel
import app.settings.consent.parseSection
import app.networkhealth.BackPressFragment
import app.networkhealth.FragmentMenuDelegate
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import mail.model.MailSource
import org.slf4j.LoggerFactory
import app.theme.AppTheme

class ConsentFragment : Fragment(), BackPressFragment {

    companion object {
        private val logger = LoggerFactory.getLogger(ConsentFragment::class.java)
    }

    /**
     * Built on first use, which is the first setTitle call from the screen.
     */
    private val presenter: FragmentMenuDelegate by lazy {
        FragmentMenuDelegate(this)
    }

    private val viewModel: ConsentViewModel by viewModels(factoryProducer = { defaultViewModelProviderFactory })

    /**
     * Uses the host activity's factory, so requireActivity throws if this is read before the
     * fragment is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    private fun loadConsentArguments() {
        // A missing bundle or key gives an empty string, which parseSection still receives.
        val byPassStep = arguments?.getString("bks_fcs").orEmpty()
        val firstStep = parseSection(byPassStep)
        viewModel.pushFirstScreen(firstStep)
    }

    /**
     * Needs a live view, because requireView throws otherwise.
     */
    private fun navigateUp() = Navigation.findNavController(requireView()).navigateUp()

    private fun onUrlClick(url: String) {
        // Opens the URL with any app that handles ACTION_VIEW. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        ContextCompat.startActivity(requireContext(), Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
    }

    /**
     * A null title is shown as an empty string.
     */
    private fun setTitle(title: String?) = presenter.setTitle(title.orEmpty())

    // Uploads the consents through the host activity and leaves the screen when the upload succeeded.
    private fun uploadConsentsAsync(fromScreen: MailSource, setConsent: SetConsent): Deferred<Boolean> = lifecycleScope.async(Dispatchers.Main) {
        // A host that is not LordaTiaAppActivity, or a detached fragment, yields false, and the
        // screen stays open.
        val success = (activity as? LordaTiaAppActivity)?.uploadConsentAsync(fromScreen, setConsent)?.await() ?: false
        if (success) {
            navigateUp()
        }
        // Returned to the screen, so it can react when the upload fails.
        success
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Tied to the view lifecycle, so the callback is removed with the view and added again on
        // each recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.navigateBack(::navigateUp)
        }
        // Runs on every view creation, pushing the first screen again each time.
        loadConsentArguments()

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Fills the screen with the theme background and sets onBackground as the
                    // default content color.
                    Box(Modifier.fillMaxSize().background(AppTheme.colorScheme.background)) {
                        CompositionLocalProvider(
                            LocalContentColor provides AppTheme.colorScheme.onBackground
                        ) {
                            ConsentScreen(::setTitle, ::uploadConsentsAsync, ::navigateUp, ::onUrlClick)
                        }
                    }
                }
            }
        }
    }

}

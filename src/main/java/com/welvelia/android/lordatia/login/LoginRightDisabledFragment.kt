/*
 * Shows a screen with two buttons. One navigates to the password reset screen for the default
 * account provider. The other opens a help chat page in a custom tab through the host activity.
 * onViewCreated binds both buttons and attaches their click listeners.
 */
package com.welvelia.android.lordatia.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import accountproviders.DefaultAccountProviders
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.browser.CustomTabsLauncher
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory

/**
 * Fragment pour les accès mail non-autorisés
 *
 */
@StabilityInferred(parameters = 0)
class LoginRightDisabledFragment : Fragment() {

    /**
     * These stay null until bindViews runs. If an id is missing from the layout, ?. skips setting
     * that button's listener.
     */
    private var resetPasswordButton: Button? = null
    private var contactTechButton: Button? = null

    companion object {
        private val logger = LoggerFactory.getLogger(LoginRightDisabledFragment::class.java)
    }

    private fun bindViews(view: View) {
        resetPasswordButton = view.findViewById(R.id.reset_password)
        contactTechButton = view.findViewById(R.id.contact_tech)
    }

    /**
     * findNavController sits outside the try, so a fragment with no NavController still throws
     * IllegalStateException. Failures from building the arguments or from navigate are swallowed,
     * which leaves the tap with no visible effect.
     */
    private fun navigateToForgotPassword(view: View) {
        val controller: NavController = findNavController()
        try {// Navigate to Forgot Password fragment, for the default provider as LoginFragment does: without a
            // provider the reset screen cannot ask for anything
            val args = PasswordForgottenFragment.createArguments(DefaultAccountProviders.DEFAULT_ACCOUNT, null)
            // The action id must be reachable from the current destination, otherwise navigate
            // throws and the catch below absorbs it.
            controller.navigate(R.id.action_login_right_disabled_fragment_to_account_login_forgot_password, args, null, null)
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }


    /**
     * Opens a fixed help URL through CustomTabsLauncher, using the activity this fragment is
     * attached to. requireActivity throws if the fragment is detached.
     */
    private fun openTechChat(view: View) {
        val url = "https://assistance.example/runtime/contacter/chat-faqtech-mobile.html?source=Service"
        CustomTabsLauncher.openUrl(requireActivity(), url)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_right_disabled, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        // Each listener receives the clicked view and passes it on, although neither handler reads
        // it.
        resetPasswordButton?.setOnClickListener{ navigateToForgotPassword(it) }

        contactTechButton?.setOnClickListener (  View.OnClickListener { openTechChat(it) })
    }

}

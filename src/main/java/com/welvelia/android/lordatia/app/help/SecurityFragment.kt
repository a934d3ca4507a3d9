/*
 * Shows a security help screen: onCreateView inflates the layout, then onViewCreated binds two
 * text views, underlines the privacy link and makes it open the privacy policy in a custom tab,
 * and fills the description from a formatted string. Binding must run before the listener and text
 * are set.
 */
package com.welvelia.android.lordatia.app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import app.browser.CustomTabsLauncher
import org.slf4j.LoggerFactory
import app.mail.underline
import com.welvelia.android.lordatia.R

@StabilityInferred(parameters = 0)
class SecurityFragment : Fragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(SecurityFragment::class.java)
    }

    /**
     * Stays null until bindViews runs in onViewCreated, hence the safe calls.
     */
    private var privacyInformation: TextView? = null
    private var description: TextView? = null

    private fun bindViews(view: View) {
        privacyInformation = view.findViewById(R.id.security_privacy_information)
        description = view.findViewById(R.id.security_description)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.security_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the click listener that onViewCreated attached.
        privacyInformation?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        privacyInformation?.underline()
        privacyInformation?.setOnClickListener(::openPrivacyPolicy)
        // The app name is inserted as the format argument of the string resource.
        description?.text = getString(R.string.security_fragment_security_description, "Example Mail")
    }

    private fun openPrivacyPolicy(view: View) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        CustomTabsLauncher.openUrl(requireActivity(), "https://links.example/MCappConfidentialite")
    }

}

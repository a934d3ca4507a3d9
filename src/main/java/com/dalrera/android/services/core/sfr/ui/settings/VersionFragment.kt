package com.dalrera.android.services.core.sfr.ui.settings

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import compat.PackageInfoUtils
import databinding.VersionBinding
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.legal.LegalNavigationViewModel
import bugreport.ErrorReporter
import res.StringResources
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Standard version display
 *
 */
open class VersionFragment : Fragment() {

    companion object {

        /**
         * Argument keys read in onViewCreated; an absent key falls back to an empty brand name or
         * a null value.
         */
        private const val ARGUMENTS_ARG_BRAND_NAME = "vf_bks_bn"
        private const val ARGUMENTS_ARG_BRAND_VERSION = "vf_bks_bv"
        private const val ARGUMENTS_ARG_FEEDBACK = "vf_bks_fe"
        private val LOG: Logger = LoggerFactory.getLogger(VersionFragment::class.java)
    }

    /**
     * Set in onCreateView and read through safe calls, so code after the view is gone does
     * nothing.
     */
    private var binding: VersionBinding? = null

    /**
     * Application name resource
     */
    private var appNameRes: Int = 0

    /**
     * Application version name
     */
    private var versionName: String? = null

    /**
     * Feedback value; the feedback row is shown only when set
     */
    private var feedbackUrl: String? = null

    /**
     * ViewModel handling the feedback navigation
     */
    private val viewModel by viewModels<LegalNavigationViewModel> { requireActivity().defaultViewModelProviderFactory }

    /**
     * Listener passed to the view model on feedback click
     */
    private var settingsListener: ErrorReporter.SettingsListener? = null

    /**
     * Fragment lifecycle
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Only a host that implements SettingsListener is kept; otherwise the field stays null and
        // navigate receives null.
        if (context is ErrorReporter.SettingsListener) settingsListener = context
    }

    /**
     * Fragment lifecycle
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without the container, so the root gets no layout params from a parent.
        binding = VersionBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the click lambda, which captures this fragment, so the destroyed view does not
        // keep it reachable.
        binding?.feedbackButton?.setOnClickListener(null)
    }

    /**
     * Fragment lifecycle
     */

    override fun onDetach() {
        super.onDetach()
        // Cleared so a detached fragment does not keep the activity alive.
        settingsListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read arguments
        var brandName = ""
        var brandVersion: String? = null
        // With no arguments at all, the brand name stays empty and both brandVersion and
        // feedbackUrl stay null, so the legal text and feedback row are hidden.
        arguments?.let {
            brandName = it.getString(ARGUMENTS_ARG_BRAND_NAME, "")
            brandVersion = it.getString(ARGUMENTS_ARG_BRAND_VERSION, null)
            feedbackUrl = it.getString(ARGUMENTS_ARG_FEEDBACK, null)
        }
        // A NameNotFoundException leaves appNameRes at 0 and versionName null, which hides both
        // the name and the version views.
        try {
            val context = requireContext()
            val packageManager = context.packageManager
            val packageName = context.packageName
            val info = PackageInfoUtils.getPackageInfo(packageManager, packageName, 0)
            // labelRes is 0 when the label is not a resource, and that also hides the name view.
            appNameRes = info.applicationInfo!!.labelRes
            versionName = info.versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            // Nothing to do
        }

        //
        // Fill screen
        //

        binding?.let {

            // App name
            if (appNameRes != 0) it.appName.setText(appNameRes) else it.appName.visibility = View.GONE

            // App version
            versionName?.let { versionName ->
                it.versionView.text = getString(StringResources.versionFormat, versionName)
            } ?: run {
                it.versionView.visibility = View.GONE
            }

            // Copyright year taken from a fixed timestamp
            it.copyright.text = getString(StringResources.copyrightFormat, GregorianCalendar().also { cal -> cal.timeInMillis = 1683895169752L }.get(Calendar.YEAR), brandName)

            // Legal text
            val legalText = it.legalText
            // isEmpty treats both null and "" as missing.
            if (!TextUtils.isEmpty(brandVersion)) {
                legalText.text = getString(StringResources.legalFormat, brandVersion)
            } else {
                legalText.visibility = View.GONE
            }

            // Feedback
            if (feedbackUrl != null) {
                // Clicks are ignored while the fragment has no activity.
                it.feedbackButton.setOnClickListener {
                    activity?.let {
                        viewModel.navigate(settingsListener)
                    }
                }
            } else {
                it.feedbackRow.visibility = View.GONE
            }
        }
    }
}

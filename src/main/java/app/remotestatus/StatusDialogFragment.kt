/*
 * Shows a dialog built from a Status passed in the fragment arguments. When the view is created,
 * status.action picks the title, the message, the button labels, the button handlers and whether
 * the dialog can be cancelled. Every click handler dismisses the dialog and detaches both button
 * listeners. Depending on the handler, it then opens the status URL or the store, and may finish
 * the host activity. Dismissing the dialog asks the fragment's view model to refresh remote
 * config, and showing a status sends one analytics event tagged with its action code.
 */
package app.remotestatus

import analytics.Analytics
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Status
import compat.getBackportParcelableCompat
import databinding.DialogStatusBinding
import org.slf4j.LoggerFactory
import resources.R

class StatusDialogFragment : DialogFragment() {

    companion object {
        private val LOG = LoggerFactory.getLogger(StatusDialogFragment::class.java)

        /**
         * Stores the status under the key "rsd_bkp_s", which onViewCreated reads back, so the two
         * keys must stay identical.
         */
        fun newInstance(status: Status): StatusDialogFragment {
            val dialog = StatusDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("rsd_bkp_s", status)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set only in onCreateView, and every later use goes through a safe call, so view updates
     * silently do nothing while it is null.
     */
    private var binding: DialogStatusBinding? = null

    /**
     * viewModels() scopes the view model to this fragment, so onDismiss uses the instance owned by
     * this dialog.
     */
    private val viewModel: RemoteStatusViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window title is suppressed because the layout's titleView shows the title instead.
        setStyle(STYLE_NO_TITLE, R.style.AndroidServices_StatusDialogFragmentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogStatusBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on each dismissal of the dialog, including those started by the click handlers
        // below, so remote config is refreshed after any outcome.
        viewModel.refreshRemoteConfig()
    }

    /**
     * Listener for 'Click' event on OK button.
     * The activity will be finished too.
     *
     * @param status       Status shown by the dialog
     * @param view         Reference of the clicked view
     */
    private fun onOkClickAndFinish(status: Status, view: View) {
        // Listeners are cleared right after dismiss so a second tap before the dialog disappears
        // cannot run a handler again.
        dismiss()
        clearClickListeners()
        // TextUtils.isEmpty is true for both null and "", so the URL opens only when one was
        // actually supplied.
        if (!TextUtils.isEmpty(status.url)) {
            RemoteStatusViewModel.openUrl(view.context, status.url)
        }
        // Finishing the activity comes last, after any URL has been launched from the clicked
        // view's context.
        requireActivity().finish()
    }

    /**
     * Listener for 'Click' event on OK button.
     * The activity will not be finished.
     *
     * @param status       Status shown by the dialog
     * @param view         Reference of the clicked view
     */
    private fun onOkClick(status: Status, view: View) {
        dismiss()
        clearClickListeners()
        if (!TextUtils.isEmpty(status.url)) {
            RemoteStatusViewModel.openUrl(view.context, status.url)
        }
    }

    /**
     * Listener for 'Click' event on action button.
     * The activity will not be finished.
     *
     * @param status       Status shown by the dialog
     * @param view         Reference of the clicked view
     */
    private fun onActionClick(status: Status, view: View) {
        dismiss()
        clearClickListeners()
        // With no URL, the action falls back to the store, so the action button always leads
        // somewhere.
        if (TextUtils.isEmpty(status.url)) {
            RemoteStatusViewModel.openStore(view.context)
        } else {
            RemoteStatusViewModel.openUrl(view.context, status.url)
        }
    }

    /**
     * Listener for 'Click' event on Cancel button.
     *
     * @param view         Reference of the clicked view
     */
    private fun onCancelClick(view: View) {
        dismiss()
        clearClickListeners()
    }

    /**
     * Listener for 'Click' event on action button.
     * The activity will be finished too.
     *
     * @param status       Status shown by the dialog
     * @param view         Reference of the clicked view
     */
    private fun onActionClickAndFinish(status: Status, view: View) {
        dismiss()
        clearClickListeners()
        if (TextUtils.isEmpty(status.url)) {
            RemoteStatusViewModel.openStore(view.context)
        } else {
            RemoteStatusViewModel.openUrl(view.context, status.url)
        }
        requireActivity().finish()
    }

    /**
     * Listener for 'Click' event on Close button.
     * The activity will be finished too.
     *
     * @param view         Reference of the clicked view
     */
    private fun onCloseClickAndFinish(view: View) {
        dismiss()
        clearClickListeners()
        requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the same key that newInstance writes; a missing bundle or entry gives null.
        val status = arguments?.getBackportParcelableCompat(
            "rsd_bkp_s",
            Status::class.java
        )
        // With no status, the layout keeps its defaults and no analytics event is sent.
        if (status != null) {
            // An action code outside 0 to 4 matches no branch, so the default layout is shown but
            // the analytics event below is still sent.
            when (status.action) {
                // optional update
                2 -> {
                    binding?.titleView?.setText(R.string.android_services_status_update_title)
                    // The label is wrapped in the app-label string, or is "" when the fragment has
                    // no activity.
                    val appLabel: CharSequence = if (activity != null) getString(
                        R.string.android_services_status_update_app_label,
                        RemoteStatusViewModel.getActivityLabel(requireActivity())
                    ) else ""
                    // The elvis operator only replaces null, so a server message of "" is shown as
                    // an empty text rather than falling back to the default message.
                    binding?.messageView?.text = status.message ?: getString(
                        R.string.android_services_status_update_option_message,
                        appLabel
                    )
                    binding?.positiveButton?.setText(R.string.android_services_status_action)
                    // An optional update keeps the activity open whether the user accepts or
                    // cancels.
                    binding?.positiveButton?.setOnClickListener { view: View -> onActionClick(status, view) }
                    binding?.negativeButton?.setText(android.R.string.cancel)
                    binding?.negativeButton?.setOnClickListener { view: View -> onCancelClick(view) }
                }
                // mandatory update
                3 -> {
                    binding?.titleView?.setText(R.string.android_services_status_update_title)
                    val appLabel: CharSequence = if (activity != null) getString(
                        R.string.android_services_status_update_app_label,
                        RemoteStatusViewModel.getActivityLabel(requireActivity())
                    ) else ""
                    binding?.messageView?.text = status.message ?: getString(
                        R.string.android_services_status_update_mandatory_message,
                        appLabel
                    )
                    binding?.positiveButton?.setText(R.string.android_services_status_action)
                    // Both buttons of a mandatory update finish the activity, so the user cannot
                    // continue without updating.
                    binding?.positiveButton?.setOnClickListener { view: View -> onActionClickAndFinish(status, view) }
                    binding?.negativeButton?.setText(R.string.android_services_status_close)
                    binding?.negativeButton?.setOnClickListener { view: View -> onCloseClickAndFinish(view) }
                    // Back presses and outside taps are ignored, which leaves the two buttons as
                    // the only way out.
                    isCancelable = false
                }
                // maintenance
                4 -> {
                    binding?.titleView?.setText(R.string.android_services_status_info_title)
                    // Unlike the update branches, the raw activity label is passed here without
                    // the app-label wrapper string.
                    val appLabel: CharSequence = if (activity != null) RemoteStatusViewModel.getActivityLabel(requireActivity()) else ""
                    binding?.messageView?.text = status.message ?: getString(R.string.android_services_status_maintenance_message, appLabel)
                    binding?.positiveButton?.setText(android.R.string.ok)
                    // Maintenance closes the activity after OK, and it has no second button.
                    binding?.positiveButton?.setOnClickListener { view: View -> onOkClickAndFinish(status, view) }
                    binding?.negativeButton?.visibility = View.GONE
                    isCancelable = false
                }
                // new features
                1 -> {
                    binding?.titleView?.setText(R.string.android_services_status_info_title)
                    val appLabel: CharSequence = if (activity != null) RemoteStatusViewModel.getActivityLabel(requireActivity()) else ""
                    binding?.messageView?.text = status.message ?: getString(R.string.android_services_status_new_features_message, appLabel)
                    binding?.positiveButton?.setText(android.R.string.ok)
                    // New-features OK only dismisses the dialog, leaving the activity running.
                    binding?.positiveButton?.setOnClickListener { view: View -> onOkClick(status, view) }
                    binding?.negativeButton?.visibility = View.GONE
                    isCancelable = false
                }
                // nothing to show
                0 -> {
                    // Action 0 dismisses straight away, so nothing is shown and the onDismiss
                    // refresh still follows.
                    dismiss()
                    clearClickListeners()
                    isCancelable = false
                }
            }
            // The action code is sent as text, for example "3" for a mandatory update, together
            // with the analytics group string resource.
            Analytics.getInstance().sendEvent(Event.a().v().i(requireContext().getString(R.string.android_services_status_analytics_group)).x(status.action.toString()).h())
        }
    }

    /**
     * Public so callers can detach the handlers too; passing null drops the lambdas that hold the
     * status.
     */
    fun clearClickListeners() {
        binding?.positiveButton?.setOnClickListener(null)
        binding?.negativeButton?.setOnClickListener(null)
    }

}

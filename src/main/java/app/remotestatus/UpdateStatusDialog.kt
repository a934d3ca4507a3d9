/*
 * Watches the remote status from RemoteStatusViewModel and shows a dialog for the first status
 * that qualifies. Observation starts in onAttach and is tied to this fragment's lifecycle. A
 * qualifying status removes the observer, and showFragment then displays the dialog from
 * createDialog, replacing any earlier dialog with the same tag. Subclasses can override
 * createDialog to supply another dialog.
 */
package app.remotestatus

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dalrera.android.services.common.api.data.Status
import org.slf4j.LoggerFactory

open class UpdateStatusDialog : Fragment() {

    companion object {
        fun newInstance() = UpdateStatusDialog()
        private val LOG = LoggerFactory.getLogger(UpdateStatusDialog::class.java)
    }

    private val viewModel: RemoteStatusViewModel by viewModels()
    private val statusObserver: Observer<Status?> = object : Observer<Status?> {
        override fun onChanged(status: Status?) {
            // A status qualifies when its action is 3 or remote is not disabled, and also when its
            // action is non-zero or it has a message; for example, action 0 with an empty message
            // never shows.
            if (status != null) {
                // check display criteria
                if ((status.action == 3 || !viewModel.isRemoteDisabled()) &&
                    (status.action != 0 || !TextUtils.isEmpty(status.message))
                ) {
                    // check if the dialog has reached the display count
                    val count = status.count
                    // A count of 0 means no limit; with count 3, the dialog shows only while
                    // displayCount is 0, 1 or 2.
                    if (count == 0 || status.displayCount < count) {
                        // The observer is removed before showing, so later statuses are ignored
                        // until onAttach registers it again.
                        viewModel.remoteStatusLiveData.removeObserver(this)
                        showFragment(createDialog(status), "dalrera_status_dialog")
                    }
                }
            }
        }
    }

    private fun showFragment(fragment: DialogFragment, tag: String) {
        // If the fragment is not added, nothing shows, and because the observer was already
        // removed, that status is lost.
        if (isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            val prev = parentFragmentManager.findFragmentByTag(tag)
            if (prev != null) {
                transaction.remove(prev)
            }

            transaction.addToBackStack(null)
            fragment.show(transaction, tag)
        }
    }

    open fun createDialog(status: Status): DialogFragment {
        return StatusDialogFragment.newInstance(status)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModel.remoteStatusLiveData.observe(this, statusObserver)
    }
}

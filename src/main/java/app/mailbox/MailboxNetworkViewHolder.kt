/*
 * Shows the network status row of the mailbox list: a progress bar while a load runs, and a retry
 * button with a label after it fails. create inflates the row layout and builds the holder, whose
 * init looks up the three views and wires the button to the retry callback. The adapter then calls
 * bindState whenever the load status changes.
 */
package app.mailbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import mail.model.LoadState
import mail.model.NetworkCallState

@Suppress("LeakingThis")
class MailboxNetworkViewHolder(
    view: View,
    private val retryCallback: () -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * The views are nullable and used only through safe calls, so a layout without one of these
     * ids just leaves that view untouched.
     */
    private var button: Button? = null
    private var progressBar: ProgressBar? = null
    private var label: TextView? = null

    init {
        bindViews()
        // bindViews must run first, or button is still null and the listener is never set.
        button?.setOnClickListener(this::onRetryClicked)
    }

    private fun onRetryClicked(v: View) {
        retryCallback()
    }

    private fun bindViews() {
        button = itemView.findViewById(R.id.mailbox_network_btn)
        progressBar = itemView.findViewById(R.id.mailbox_network_pb)
        label = itemView.findViewById(R.id.mailbox_network_label_tv)
    }

    fun bindState(state: NetworkCallState?) {
        // A null state, or any status other than RUNNING or FAILED, hides all three views.
        progressBar?.visibility = visibilityFor(state?.status == LoadState.RUNNING)
        button?.visibility = visibilityFor(state?.status == LoadState.FAILED)
        label?.visibility = visibilityFor(state?.status == LoadState.FAILED)
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): MailboxNetworkViewHolder {
            return MailboxNetworkViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.mailbox_network_item, parent, false),
                retryCallback
            )
        }

        /**
         * Hidden views use INVISIBLE rather than GONE, so the row keeps its measured size when
         * nothing is shown.
         */
        fun visibilityFor(constraint: Boolean): Int = if (constraint) View.VISIBLE else View.INVISIBLE
    }
}

package app.mailbox

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import mail.model.Action
import mail.model.ComposeType
import mail.model.Mail
import mail.model.NetworkCallState

/**
 * Adapter for mail headers, with an extra network status row at the end.
 */
@StabilityInferred(parameters = 0)
class MailboxAdapter(
    mailClickAction: (Mail) -> Unit,
    replyForwardAction: (Mail, ComposeType) -> Unit,
    applyStateAction: (Action) -> Unit,
    mailboxViewModel: MailboxViewModel,
) : MailHeaderPagedListAdapter(mailClickAction, replyForwardAction, applyStateAction, mailboxViewModel) {

    private var networkStatus: NetworkCallState? = null

    /**
     * Action for the network row.
     */
    var onRetryClick: () -> Unit = {}
        private set


    /**
     * The network row shows for any non-null state except the running one.
     */
    private fun shouldShowNetworkItem() =
        networkStatus != null && networkStatus != NetworkCallState.createRunning()

    // Number of mail rows, without the network row
    val mailCount: Int
        get() = super.getItemCount()

    fun configureMultiSelect(
        listAll: ((List<Mail>) -> Unit) -> Unit,
        getMultiSelectMode: () -> Boolean,
        startMultiSelect: () -> Unit,
        setSelectAll: (isChecked: Boolean) -> Unit
    ) {
        bindMultiSelect(listAll, getMultiSelectMode, startMultiSelect, setSelectAll)
        showFolderLabel = false
        // Redraws every row, including the network row, so all rows reflect the folder label being
        // reset to off.
        notifyItemRangeChanged(0, itemCount)
    }

    // Shows, hides or redraws the network row at the end of the list
    fun setNetworkStatus(value: NetworkCallState?) {
        val previousState = networkStatus
        // Visibility is read before and after the change so that only the difference is reported
        // to the list.
        val previousExtraRow = shouldShowNetworkItem()
        networkStatus = value
        val newExtraRow = shouldShowNetworkItem()
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                // The network row sits right after the last mail. With 10 mails it is at position
                // 10, which equals super.getItemCount().
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (newExtraRow && previousState != value) {
            // The row is shown in this branch, so the last position is the network row.
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (shouldShowNetworkItem()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked first so that the last position maps to the network row and not to a mail
            // row.
            shouldShowNetworkItem() && position == itemCount - 1 -> {
                R.layout.mailbox_network_item
            }

            // a mail row, or the loading row of a placeholder not loaded yet
            position < super.getItemCount() -> {
                super.getItemViewType(position)
            }

            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on view type so the cast matches the holder that onCreateViewHolder built for
        // that type.
        if (getItemViewType(position) == R.layout.mailbox_network_item) {
            (holder as MailboxNetworkViewHolder).bindState(networkStatus)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.mailbox_loading_mail_item ->
                LoadingMailViewHolder.create(parent)

            R.layout.mailbox_network_item ->
                MailboxNetworkViewHolder.create(parent) { onRetryClick() }

            else ->
                super.onCreateViewHolder(parent, viewType)
        }
    }
}

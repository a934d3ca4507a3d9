/*
 * Extends the mail header list adapter with one footer row after the mails, which shows search
 * paging state: a load-more button, progress, retry, or an empty or fully loaded notice. The
 * footer exists whenever loadState is not the running state. Each setter that affects the footer
 * (loadState, allowMore, resultCount) compares old and new values and posts only the insert,
 * remove or change it needs. The footer holder reads allowMore, resultCount and the callbacks
 * through lambdas, so it sees current values.
 */
package app.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.mailbox.MailHeaderPagedListAdapter
import app.mailbox.MailboxViewModel
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.Action
import mail.model.ComposeType
import mail.model.Folder
import mail.model.Mail
import mail.model.NetworkCallState

class MailListAdapter(
    mailClickAction: (mail: Mail) -> Unit,
    replyForwardAction: (mail: Mail, composeType: ComposeType) -> Unit,
    applyStateAction: (action: Action) -> Unit,
    mailboxViewModel: MailboxViewModel
) : MailHeaderPagedListAdapter(
    mailClickAction,
    replyForwardAction,
    applyStateAction,
    mailboxViewModel
) {

    companion object {
        private val LOG = LoggerFactory.getLogger(MailListAdapter::class.java)
    }

    /**
     * A change in footer presence is reported at super.getItemCount(), the index just after the
     * last mail; e.g. going from null to running hides the footer, so that row is removed. While
     * the footer stays visible, it is redrawn only if the state really changed.
     */
    var loadState: NetworkCallState? = null
        set(value) {
            val oldValue = field
            val shouldShowFooterBefore = shouldShowFooter()
            field = value
            val shouldShowFooterAfter = shouldShowFooter()
            if (shouldShowFooterBefore != shouldShowFooterAfter) {
                if (shouldShowFooterBefore) {
                    notifyItemRemoved(super.getItemCount())
                } else {
                    notifyItemInserted(super.getItemCount())
                }
            } else if (shouldShowFooterAfter && oldValue != value) {
                notifyItemChanged(itemCount - 1)
            }
        }
    var loadMoreCallback: () -> Unit = {}
    var allowMore: Boolean = false
        set(value) {
            // The footer is redrawn only on a real change, because its load-more button takes its
            // enabled state from allowMore.
            if (field != value) {
                if (shouldShowFooter()) notifyItemChanged(itemCount - 1)
            }
            field = value
        }
    var retryCallback: () -> Unit = {}
    fun configureMultiSelect(
        listAll: (callback: (List<Mail>) -> Unit) -> Unit,
        getMultiSelectMode: () -> Boolean,
        startMultiSelect: () -> Unit,
        setSelectAll: (Boolean) -> Unit
    ) {
        bindMultiSelect(
            listAll, getMultiSelectMode, startMultiSelect,
            setSelectAll
        )
    }

    /**
     * Fixes the inherited selected folder to the internal search folder and turns folder labels
     * on.
     */
    init {
        selectedFolder = Folder.internalSearchFolder
        showFolderLabel = true
    }

    /**
     * Null also counts as showing the footer; only a state equal to a newly created running state
     * hides it.
     */
    private fun shouldShowFooter(): Boolean {
        return loadState != NetworkCallState.createRunning()
    }

    var resultCount: Int = 0
        set(value) {
            if (field != value) {
                field = value
                if (shouldShowFooter()) notifyItemChanged(itemCount - 1)
            }
        }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.search_more_results_item -> {
                val query = holder as SearchMoreResultsViewHolder
                query.updateState(loadState)
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The layout id doubles as the footer's view type, and onCreateViewHolder and onBindViewHolder
     * match on it again.
     */
    override fun getItemViewType(position: Int): Int =
        if (shouldShowFooter() && position == itemCount - 1)
            R.layout.search_more_results_item
        else
            super.getItemViewType(position)

    override fun getItemCount(): Int =
        super.getItemCount() + if (shouldShowFooter()) 1 else 0

    /**
     * The footer button's enabled state depends on isMultiSelectAllowed, so the footer is rebound
     * whenever multi-select mode changes.
     */
    fun onMultiSelectModeChanged(enabled: Boolean) {
        if (shouldShowFooter()) notifyItemChanged(itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.search_more_results_item -> {
                SearchMoreResultsViewHolder
                    .create(
                        parent,
                        { allowMore && !isMultiSelectAllowed() },
                        { loadMoreCallback() },
                        { retryCallback() },
                        { resultCount > 0 }
                    )
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

}

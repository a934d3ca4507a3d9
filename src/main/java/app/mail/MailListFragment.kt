package app.mail

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.AbstractListDetailFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import app.mailbox.MailHeaderPagedListAdapter
import app.networkhealth.BundleArgs
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.R
import mail.model.Action
import mail.model.ActionKind
import mail.model.ComposeType
import mail.model.Folder
import mail.model.SimpleContact

/**
 * A mail list with its detail pane (MailboxFragment, SearchFragment). The detail pane hosts the
 * mail detail screens, which reach this fragment two levels up. The list holds the multi-select
 * state; the subclass supplies the adapter, the actions offered on a selection and what they do.
 */
abstract class MailListFragment : AbstractListDetailFragment() {

    private val selectionMode = MutableLiveData(false)

    /** True while mails are being selected; the detail screens follow it. */
    val selectionModeLiveData: LiveData<Boolean> get() = selectionMode

    private var twoPaneMode = false

    /** Width of the list pane next to the detail pane in two-pane mode. */
    val paneWidthPx: Int
        get() = resources.getDimensionPixelSize(R.dimen.mail_list_pane_width)

    override fun onCreateDetailPaneNavHostFragment(): NavHostFragment =
        NavHostFragment.create(R.xml.mail_detail_pane_graph)

    fun isSelectionMode(): Boolean = selectionMode.value == true

    /** Starts selecting mails; the adapter's rows show their check boxes. */
    fun startSelectionMode() {
        if (!isSelectionMode()) {
            selectionMode.value = true
            onSelectionModeChanged(true)
        }
    }

    /** Leaves multi-select: the selection is cleared and the actions are dismissed. */
    fun exitSelectionMode() {
        if (isSelectionMode()) {
            selectionMode.value = false
            getSelectionAdapter().setSelectionHelperActive(false)
            getSelectionAdapter().clearSelection()
            dismissGenericDialog()
            onSelectionModeChanged(false)
        }
    }

    open fun onSelectionModeChanged(enabled: Boolean) {
        if (enabled) onMultiSelectStart() else onSelectionEnded()
        getSelectionAdapter().refreshHolders()
    }

    open fun onMultiSelectStart() {}

    open fun onSelectionEnded() {}

    /** In two-pane mode the detail stays beside the list, so it can't be slid away. */
    fun isDetailLocked(): Boolean = twoPaneMode

    fun setTwoPaneMode(enabled: Boolean) {
        twoPaneMode = enabled
        slidingPaneLayout.lockMode = if (enabled) {
            SlidingPaneLayout.LOCK_MODE_LOCKED
        } else {
            SlidingPaneLayout.LOCK_MODE_UNLOCKED
        }
    }

    /** Hides the list pane so the detail takes the whole width, or shows it again. */
    open fun setListPaneHidden(value: Boolean) {
        slidingPaneLayout.getChildAt(0)?.visibility = if (value) View.GONE else View.VISIBLE
    }

    /** Opens the composer of the given type on the mail. */
    fun navigateTo(type: ComposeType, mailId: Long) {
        navigateToCompose(type, mailId)
    }

    /*
     * The detail pane's contact and compose links are opened from the list, whose destination
     * holds the actions; in two-pane mode they open as dialogs.
     */

    fun showContactDetails(contact: SimpleContact) {
        navigateToCreateContact(contact, isDetailLocked())
    }

    fun sendMailTo(contact: SimpleContact) {
        navigateToDisplayContact(contact, isDetailLocked())
    }

    fun openContact(contact: SimpleContact) {
        navigateToAddContact(contact, isDetailLocked())
    }

    fun composeTo(contact: SimpleContact) {
        navigateToMailCompose(ComposeType.NEW, BundleArgs.composeArgs(ComposeType.NEW, -1L, listOf(contact)))
    }

    /** Back from the detail pane. */
    abstract fun onDataRefresh()

    abstract fun deleteMessages(mailPkIds: List<Long>)

    abstract fun applyActionToMessages(actionList: List<Action>)

    /** Shows the actions offered on the selection. */
    abstract fun setActions(actions: ScreenState.ShowingActions)

    abstract fun dismissGenericDialog()

    abstract fun getSelectionAdapter(): MailHeaderPagedListAdapter

    abstract fun getAvailableActions(): List<ActionKind>

    /** Folders the selection can be moved to. */
    abstract fun getFolders(): List<Folder>
}

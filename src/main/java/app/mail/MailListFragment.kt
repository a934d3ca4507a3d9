package app.mail

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.AbstractListDetailFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import app.mailbox.MailHeaderPagedListAdapter
import app.networkhealth.BundleArgs
import app.ui.custom.ActionStyle
import app.ui.custom.ActionViewData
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

    /**
     * A row clicked in selection mode: the actions shown follow the selection (those the selected
     * mails and the folder allow, see SelectionTracker.availableActions); once nothing is selected
     * the mode ends. An action applies to every selected mail and ends the mode.
     */
    fun handleSelectionClick() {
        val tracker = getSelectionAdapter().selectionHelper
        if (!tracker.hasSelection) {
            exitSelectionMode()
            return
        }
        val ids = tracker.selectedIds.toList()
        val applyToAll = { action: (Long) -> Action ->
            applyActionToMessages(ids.map(action))
            exitSelectionMode()
        }
        val actions = tracker.availableActions.filter { it in getAvailableActions() }.mapNotNull { kind ->
            when (kind) {
                ActionKind.MARK_READ -> ActionViewData(UiText.ResourceValue(R.string.action_mark_read), { applyToAll { Action.markRead(it, true) } })
                ActionKind.MARK_UNREAD -> ActionViewData(UiText.ResourceValue(R.string.action_mark_unread), { applyToAll { Action.markUnread(it, true) } })
                ActionKind.MOVE_TO_TRASH -> ActionViewData(UiText.ResourceValue(R.string.action_delete), { applyToAll { Action.deletePermanently(it) } })
                // Deleting for good is confirmed first, as for one mail from its row.
                ActionKind.DELETE -> ActionViewData(UiText.ResourceValue(R.string.action_delete), {
                    setActions(ScreenState.ShowingActions(
                        UiText.LazyValue { it.resources.getQuantityString(R.plurals.dialog_confirm_delete_all_mails, ids.size, ids.size) },
                        actionViewDataList = listOf(
                            ActionViewData(UiText.ResourceValue(R.string.btn_delete_definitely), { applyToAll { Action.delete(it) } }, ActionStyle.Delete),
                            ActionViewData(UiText.ResourceValue(R.string.btn_cancel), ::dismissGenericDialog, ActionStyle.Delete)
                        )
                    ))
                }, ActionStyle.Delete)
                ActionKind.MOVE -> ActionViewData(UiText.ResourceValue(R.string.action_move), {
                    setActions(ScreenState.ShowingActions(UiText.ResourceValue(R.string.action_move), actionViewDataList = getFolders().map { folder ->
                        ActionViewData(UiText.StringValue(folder.getDisplayLabel(resources)), { applyToAll { Action.move(it, folder.functionalName) } })
                    }))
                })
                ActionKind.SPAM -> ActionViewData(UiText.ResourceValue(R.string.action_mark_spam), { applyToAll { Action.signalSpam(it) } })
                ActionKind.HAM -> ActionViewData(UiText.ResourceValue(R.string.action_mark_ham), { applyToAll { Action.signalHam(it) } })
                else -> null
            }
        }
        setActions(ScreenState.ShowingActions(actionViewDataList = actions))
    }

    /**
     * The select-all toggle: on selects every mail of the listing, off drops the selection (when the
     * tracker turns it off itself, because a mail was unselected, the selection stays).
     */
    fun setSelectAll(selected: Boolean) {
        getSelectionAdapter().setSelectionHelperActive(selected)
        if (isSelectionMode()) handleSelectionClick()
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

    fun createContact(contact: SimpleContact) {
        navigateToCreateContact(contact, isDetailLocked())
    }

    fun displayContact(contact: SimpleContact) {
        navigateToDisplayContact(contact, isDetailLocked())
    }

    fun addMailToContact(contact: SimpleContact) {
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

/*
 * Shows one mailbox row. The row is a swipe layout: its front is a Compose MailItemView driven by
 * three state flows, and its back holds delete/restore, read/unread and "more" buttons. bind turns
 * a Mail into rowState and sets up the back buttons from the mail's action kinds. Every user
 * action goes through sendAction, which may log an analytics event and always hands the Action to
 * the parent adapter. The adapter owns which mails are selected and whether multi-select is on;
 * updateSelectionState copies both into this holder's flows, and a collector inside the
 * composition writes each later checkedState toggle back to the adapter.
 */
package app.mailbox

import app.mail.DialogCancelListener
import app.mail.UiText
import app.mail.DialogUtils.dismissIfAlive
import app.mail.folderPriority
import app.mail.getUserActionTitleRes
import app.mail.repository.specialFolderNames
import app.mail.DialogUtils.showDialogIfAlive
import app.mailitem.MailItemData
import app.mailitem.MailItemView
import app.mailitem.toMailItemData
import app.theme.AppTheme
import app.theme.SFRTheme
import app.ui.custom.ActionStyle
import app.ui.custom.ActionViewData
import app.ui.custom.ScreenState
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.state.ToggleableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.iterator
import androidx.recyclerview.widget.RecyclerView
import com.dalrera.android.services.common.api.data.Event
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.android.lordatia.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import mail.model.Action
import mail.model.ActionKind
import mail.model.ComposeType
import mail.model.Mail
import mail.model.SimpleContact
import org.slf4j.LoggerFactory

/**
 * parentWidth is the parent's width at the moment create builds the holder.
 */
class MailViewHolder(v: View, private val parentAdapter: MailHeaderPagedListAdapter, val parentWidth: Int) : RecyclerView.ViewHolder(v) {

    /**
     * This stays null until the first bind with a non-null mail. While it is null the composable
     * draws nothing, and every button handler does nothing because each reads originalMail from
     * it.
     */
    val rowState = MutableStateFlow<MailItemData?>(null)
    /**
     * This mirrors the adapter's selection for this row. It is also flipped by clicks, and every
     * change after the initial value is pushed back to the adapter by the LaunchedEffect
     * collector.
     */
    private val checkedState = MutableStateFlow(false)
    /**
     * This is true while the adapter allows multi-select, and it decides which of the three
     * ToggleableStates the row shows.
     */
    private val selectionModeState = MutableStateFlow(false)

    /**
     * This is closed after most actions and has dragging locked while multi-select is on.
     */
    val swipeLayout = itemView.findViewById<SwipeRevealLayout>(R.id.mailbox_item_srl)!!

    private val deleteRestoreButton = itemView.findViewById<ConstraintLayout>(R.id.mailbox_item_delete_restore_btn)!!
    private val readUnreadButton = itemView.findViewById<ConstraintLayout>(R.id.mailbox_item_read_unread_btn)!!
    private val moreActionButton = itemView.findViewById<ConstraintLayout>(R.id.mailbox_item_more_action_btn)!!

    private val deleteRestoreText = itemView.findViewById<TextView>(R.id.mailbox_item_delete_restore_tv)!!
    private val readUnreadText = itemView.findViewById<TextView>(R.id.mailbox_item_read_unread_tv)!!
    private val readUnreadIcon = itemView.findViewById<ImageView>(R.id.mailbox_item_read_unread_iv)!!

    /**
     * The composition is set once per holder and is disposed only with the view tree's lifecycle,
     * so it survives recycling. Rebinding just pushes new values into the flows, and the
     * composable recomposes from them.
     */
    val composeView = itemView.findViewById<ComposeView>(R.id.mailbox_item_composeView)!!.apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            SFRTheme {
                val item = rowState.collectAsState().value
                val checked = checkedState.collectAsState().value
                val selectionMode = selectionModeState.collectAsState().value
                if (item != null) {
                    Column(
                        Modifier.background(AppTheme.colorScheme.surface),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        CompositionLocalProvider(LocalContentColor provides AppTheme.colorScheme.onSurface) {
                            MailItemView(
                                data = item,
                                isSelected = if (selectionMode) {
                                    if (checked) ToggleableState.On else ToggleableState.Off
                                } else {
                                    ToggleableState.Indeterminate
                                },
                                onClick = { mail ->
                                    if (parentAdapter.isMultiSelectAllowed()) {
                                        // This toggle is picked up by the checkedState collector
                                        // below, which writes the selection to the adapter and
                                        // runs the click action.
                                        checkedState.value = !checkedState.value
                                    } else {
                                        // Outside multi-select, a tap closes any revealed swipe
                                        // buttons before the adapter handles the click.
                                        swipeLayout.close(true)
                                        parentAdapter.mailClickAction(mail)
                                    }
                                },
                                onSelect = {
                                    toggleSelectionMode()
                                },
                                onFavoriteClick = { mail ->
                                    val action = if (item.isFavorite) Action.unfavorite(mail.mailPkId) else Action.favorite(mail.mailPkId)
                                    sendAction(action)
                                },
                                cancelGenericDialog = ::hideDialog,
                            )
                            // The divider is inset by the theme's spacingXl on the start side
                            // only.
                            Divider(modifier = Modifier.padding(start = AppTheme.dimensions.spacingXl))
                        }
                    }
                }
                /*
                 * The selection event needs to be dropped when initializing the view
                 */
                LaunchedEffect(Unit) {
                    // A StateFlow hands its current value to a new collector at once, so the first
                    // emission is the initial value and not a user toggle. Skipping it keeps
                    // composition from selecting the mail and firing a click. StateFlow also drops
                    // assignments equal to its current value, so only real changes reach this
                    // branch.
                    var skippedFirst = false
                    checkedState.collect { checked ->
                        if (skippedFirst) {
                            // The row's mail at the time of the toggle: this effect outlives rebinds.
                            rowState.value?.originalMail?.let { email ->
                                parentAdapter.setMailSelected(email, checked)
                                parentAdapter.mailClickAction(email)
                            }
                            // The selection mode is re-read after the adapter has handled the
                            // click, so lock state and checkbox follow any mode change that click
                            // caused.
                            updateSelectionState()
                        } else {
                            skippedFirst = true
                        }
                    }
                }
            }
        }
    }

    /**
     * This container is passed to the adapter through bindBannerToHolder at the end of bind.
     */
    val bannerParent = v.findViewById<FrameLayout>(R.id.mailbox_commercial_banner_parent)!!

    /**
     * The three back buttons all read the mail from rowState at click time, not at bind time.
     */
    init {
        deleteRestoreButton.setOnClickListener { onDeleteClick(it) }
        readUnreadButton.setOnClickListener { onReadUnreadClick(it) }
        moreActionButton.setOnClickListener { onMoreClick(it) }
    }

    /**
     * Only the first matching kind is acted on. For example, a mail with both RESTORE and DELETE
     * is moved to "SF_INBOX", and no dialog appears. With no rowState or none of the three kinds,
     * nothing is sent, but the swipe still closes.
     */
    private fun onDeleteClick(v: View) {
        rowState.value?.originalMail?.let { mail ->
            val actions = mail.getActions()
            // The order matters when several actions are present: restore wins, then
            // MOVE_TO_TRASH, which moves the mail to the trash at once, with undo. Only DELETE
            // (for good) goes through the confirmation dialog.
            if (actions.contains(ActionKind.RESTORE)) {
                sendAction(Action.move(mail.mailPkId, "SF_INBOX"))
            } else if (actions.contains(ActionKind.MOVE_TO_TRASH)) {
                sendAction(Action.deletePermanently(mail.mailPkId))
            } else if (actions.contains(ActionKind.DELETE)) {
                // This path shows a confirmation inside the row rather than a bottom sheet; see
                // showDeleteDialog.
                showDeleteDialog(mail.mailPkId)
            }
        }
        // Close the swipe layout after action
        swipeLayout.close(true)
    }

    /**
     * MARK_UNREAD is tested before MARK_READ, which is the same order bind uses for the button's
     * label and icon, so the action sent matches what the button showed. Unlike onDeleteClick, the
     * swipe stays open when rowState is null.
     */
    private fun onReadUnreadClick(v: View) {
        rowState.value?.originalMail?.let { mail ->
            var action: Action? = null
            val actions = mail.getActions()
            if (actions.contains(ActionKind.MARK_UNREAD)) {
                action = Action.markUnread(mail.mailPkId, true)
            } else if (actions.contains(ActionKind.MARK_READ)) {
                action = Action.markRead(mail.mailPkId, true)
            }
            action?.let { sendAction(it) }
            // Close the swipe layout after action
            swipeLayout.close(true)
        }
    }

    /**
     * The popup is anchored to the tapped button.
     */
    private fun onMoreClick(v: View) {
        rowState.value?.originalMail?.let { mail ->
            showPopupMenu(v, mail)
        }
    }

    /**
     * The menu is inflated fresh on each call, so the folder entries added below never pile up
     * across openings. The four reply-related items all depend on the single REPLY kind.
     */
    private fun showPopupMenu(v: View, header: Mail) {
        val popup = PopupMenu(v.context, v)
        popup.menuInflater.inflate(R.menu.inbox_mail_actions, popup.menu)
        val actions = header.getActions()
        for (item in popup.menu) {
            when (item.itemId) {
                R.id.action_group_mail -> item.isVisible = actions.contains(ActionKind.REPLY)
                R.id.action_mail_forward_delegate -> item.isVisible = actions.contains(ActionKind.REPLY)
                R.id.action_mail_reply_delegate -> item.isVisible = actions.contains(ActionKind.REPLY)
                R.id.action_mail_reply_all_delegate -> item.isVisible = actions.contains(ActionKind.REPLY)
                // Submenu entries reuse the action_mail_move id and carry the folder's functional
                // name in an Intent extra. That is how onPopupItemClick tells a folder choice from
                // the parent item, which has no intent. Folders pass only if isDiffusable for the
                // mail's display folder, and they are listed highest folderPriority first. With
                // null folders the submenu gets no entries.
                R.id.action_mail_move -> {
                    item.isVisible = actions.contains(ActionKind.MOVE)
                    parentAdapter.folders
                        ?.filter { it.isDiffusable(header.getDisplayFolder(parentAdapter.isNewsletterEnabled), parentAdapter.isNewsletterEnabled) }
                        ?.sortedByDescending { it.folderPriority }
                        ?.forEach { fi ->
                            item.subMenu?.add(0, R.id.action_mail_move, 0, fi.getDisplayLabel(v.resources))?.apply {
                                intent = Intent().apply { putExtra(KEY_FOLDER_ID, fi.functionalName) }
                            }
                        }
                }
                R.id.action_mail_signal_ham -> item.isVisible = actions.contains(ActionKind.HAM)
                R.id.action_mail_signal_spam -> item.isVisible = actions.contains(ActionKind.SPAM)
                // Mark read, mark unread and restore are always hidden in this menu.
                R.id.action_mail_mark_read -> item.isVisible = false
                R.id.action_mail_mark_unread -> item.isVisible = false
                R.id.action_mail_restore -> item.isVisible = false
                // The swipe button shows restore whenever RESTORE is present, so this item is
                // where a mail with both kinds can still be deleted.
                R.id.action_mail_delete -> item.isVisible = actions.contains(ActionKind.DELETE) && actions.contains(ActionKind.RESTORE)
                R.id.action_mail_unsubscribe -> item.isVisible = actions.contains(ActionKind.UNSUBSCRIBE)
            }
        }
        popup.show()
        // The listener is attached right after show; clicks can only come later, so none is
        // missed.
        popup.setOnMenuItemClickListener {
            onPopupItemClick(header, v, it)
        }
    }

    /**
     * This always returns true, which marks every item click as handled. The swipe is kept open
     * for the group item and for the parent move item, since both only open a submenu.
     */
    private fun onPopupItemClick(header: Mail, v: View, item: MenuItem): Boolean {
        var closeSwipeLayout = true
        when (item.itemId) {
            R.id.action_group_mail -> closeSwipeLayout = false
            R.id.action_mail_reply_all_delegate -> parentAdapter.replyForwardAction(header, ComposeType.REPLY_ALL)
            R.id.action_mail_reply_delegate -> parentAdapter.replyForwardAction(header, ComposeType.REPLY)
            R.id.action_mail_forward_delegate -> parentAdapter.replyForwardAction(header, ComposeType.FORWARD)
            R.id.action_mail_move -> {
                // Only the submenu entries built in showPopupMenu carry an intent.
                val intent = item.intent
                if (intent != null) {
                    val fi = intent.getStringExtra(KEY_FOLDER_ID)
                    sendAction(Action.move(header.mailPkId, fi ?: ""))
                } else {
                    closeSwipeLayout = false
                }
            }
            R.id.action_mail_signal_ham -> sendAction(Action.signalHam(header.mailPkId))
            R.id.action_mail_signal_spam -> sendAction(Action.signalSpam(header.mailPkId))
            R.id.action_mail_mark_unread -> sendAction(Action.markUnread(header.mailPkId, true))
            R.id.action_mail_mark_read -> sendAction(Action.markRead(header.mailPkId, true))
            R.id.action_mail_restore -> sendAction(Action.move(header.mailPkId, "SF_INBOX"))
            R.id.action_mail_delete -> {
                // Both bottom-sheet confirmations need an Activity context; without one, no dialog
                // appears and only the swipe closes.
                val activity = v.context as? Activity
                if (activity != null) {
                    val factory = LayoutInflater.from(activity)
                    val dialog = BottomSheetDialog(activity)
                    dialog.setContentView(factory.inflate(R.layout.dialog_confirm_bottom_sheet, null))
                    dialog.behavior.peekHeight = 1000

                    dialog.findViewById<TextView>(R.id.bs_title_tv)?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = tv.context.getString(R.string.dialog_confirm_delete_title)
                    }
                    dialog.findViewById<Button>(R.id.bs_action1_btn)?.let { btn ->
                        btn.visibility = View.VISIBLE
                        btn.text = btn.context.getString(R.string.btn_confirmation)
                        btn.setOnClickListener {
                            // The delete is sent before the dismissal, and only from the confirm
                            // button.
                            sendAction(Action.delete(header.mailPkId))
                            dismissIfAlive(dialog, activity)
                        }
                    }
                    // Unlike the unsubscribe sheet below, this sheet sets up no cancel button.
                    showDialogIfAlive(dialog, activity)
                }
            }
            R.id.action_mail_unsubscribe -> {
                val activity = v.context as? Activity
                if (activity != null) {
                    val factory = LayoutInflater.from(activity)
                    val dialog = BottomSheetDialog(activity)
                    dialog.setContentView(factory.inflate(R.layout.dialog_confirm_bottom_sheet, null))
                    dialog.behavior.peekHeight = 1000

                    dialog.findViewById<TextView>(R.id.bs_title_tv)?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = tv.context.getString(R.string.dialog_confirm_unsubscribe_title)
                    }
                    dialog.findViewById<Button>(R.id.bs_action1_btn)?.let { btn ->
                        btn.visibility = View.VISIBLE
                        btn.text = btn.context.getString(R.string.btn_confirmation)
                        btn.setOnClickListener {
                            sendAction(Action.unsubscribe(header.mailPkId))
                            dismissIfAlive(dialog, activity)
                        }
                    }
                    // Cancel closes the sheet through DialogCancelListener without sending
                    // anything.
                    dialog.findViewById<Button>(R.id.bs_cancel_btn)?.let { btn ->
                        btn.visibility = View.VISIBLE
                        btn.setOnClickListener(DialogCancelListener(dialog))
                    }
                    showDialogIfAlive(dialog, activity)
                }
            }
        }
        // This closes the swipe as soon as the item is picked, before any confirmation dialog is
        // answered.
        if (closeSwipeLayout) {
            swipeLayout.close(true)
        }
        return true
    }

    /**
     * An analytics event is tracked only when getUserActionTitleRes has a title resource for the
     * action, using that title and the "from list" string. The adapter receives the action in
     * every case.
     */
    private fun sendAction(action: Action) {
        getUserActionTitleRes(action)?.let {
            // report user actions
            Analytics.get().track(
                Event.a()
                    .u()
                    .i(itemView.context.getString(it))
                    .x(itemView.context.getString(R.string.mail_user_action_value_from_list))
                    .h()
            )
        }
        parentAdapter.applyStateAction(action)
    }

    /**
     * For a display folder listed in specialFolderNames, the row shows the recipients (tos);
     * otherwise it shows the senders (from). A null list gives an empty one.
     */
    private fun resolveLabels(mail: Mail): List<SimpleContact> {
        val displayFolder = mail.getDisplayFolder(parentAdapter.isNewsletterEnabled)
        val labels = if (specialFolderNames.contains(displayFolder)) {
            mail.tos
        } else {
            mail.from
        }
        return labels ?: emptyList()
    }

    /**
     * This is reached from onSelect. When multi-select is off, it clears any previous selection,
     * selects this mail, turns the mode on, and then syncs this row, so the row enters the mode
     * already checked. When multi-select is on, it only flips checkedState, leaving the collector
     * to update the adapter.
     */
    private fun toggleSelectionMode() {
        if (!parentAdapter.isMultiSelectAllowed()) {
            // Clear the existing selection first, then select this mail
            parentAdapter.clearSelection()
            rowState.value?.originalMail?.let { parentAdapter.setMailSelected(it, true) }

            parentAdapter.startMultiSelect()
            updateSelectionState()
        } else {
            checkedState.value = !checkedState.value
        }
    }

    /**
     * Only the state field changes, so the row's other data stays as it was. This serves both as
     * the cancel action and as the step after confirming a delete.
     */
    private fun hideDialog() {
        rowState.update { it?.copy(state = ScreenState.Hidden) }
    }

    /**
     * The dialog is carried in rowState's state, so MailItemView draws it inside the row. The
     * plural is resolved with quantity 1 and argument 1, which gives the single-mail wording. Both
     * buttons use ActionStyle.Delete; only the first one sends Action.delete before hiding the
     * dialog.
     */
    private fun showDeleteDialog(pkId: Long) {
        val actions = listOf(
            ActionViewData(
                UiText.ResourceValue(R.string.btn_delete_definitely),
                {
                    sendAction(Action.delete(pkId))
                    hideDialog()
                },
                type = ActionStyle.Delete,
            ),
            ActionViewData(UiText.ResourceValue(R.string.btn_cancel), ::hideDialog, type = ActionStyle.Delete),
        )
        val dialog = ScreenState.ShowingActions(
            UiText.LazyValue { ctx ->
                ctx.resources.getQuantityString(
                    R.plurals.dialog_confirm_delete_all_mails,
                    1,
                    1,
                )
            },
            actionViewDataList = actions,
        )
        rowState.update { it?.copy(state = dialog) }
    }

    /**
     * A null mail is ignored, and the row keeps its previous content. The ad banner is kept only
     * when the caller asks for it and the adapter reports bannerLoaded.
     */
    fun bind(email: Mail?, keepAds: Boolean = false) {
        if (email == null) {
            return
        }

        val previousState = rowState.value
        rowState.value = email.toMailItemData(
            contacts = resolveLabels(email),
            contactList = parentAdapter.currentLabels,
            folders = parentAdapter.folders,
            isNewsletterEnabled = parentAdapter.isNewsletterEnabled,
            showFolderLabel = parentAdapter.showFolderLabel,
        )

        // On the first bind oldActions is null, so the back buttons are always set up then. Later
        // they are rebuilt only when the action set differs, because equal actions leave the
        // existing labels and visibility already correct.
        val oldActions = previousState?.originalMail?.getActions()
        val newActions = email.getActions()

        if (newActions != oldActions) {
            // show read/unread button
            val hideOpenPopup = !newActions.contains(ActionKind.REPLY) &&
                !newActions.contains(ActionKind.MOVE) &&
                !newActions.contains(ActionKind.SPAM) &&
                !newActions.contains(ActionKind.HAM) &&
                !newActions.contains(ActionKind.UNSUBSCRIBE)
            moreActionButton.isVisible = !hideOpenPopup
            // RESTORE takes priority over DELETE and MOVE_TO_TRASH here, in the same order that
            // onDeleteClick checks them.
            if (newActions.contains(ActionKind.RESTORE)) {
                deleteRestoreText.setText(R.string.action_restore)
                deleteRestoreButton.isVisible = true
            } else if (newActions.contains(ActionKind.DELETE) || newActions.contains(ActionKind.MOVE_TO_TRASH)) {
                deleteRestoreText.setText(R.string.action_delete)
                deleteRestoreButton.isVisible = true
            } else {
                deleteRestoreButton.isVisible = false
            }

            // With neither read kind present, the button is hidden, and its text and icon keep
            // whatever they held before.
            var readUnreadVisible = false
            if (newActions.contains(ActionKind.MARK_UNREAD)) {
                readUnreadText.setText(R.string.action_mark_unread_short)
                readUnreadIcon.setImageResource(R.drawable.ic_non_lu)
                readUnreadVisible = true
            } else if (newActions.contains(ActionKind.MARK_READ)) {
                readUnreadText.setText(R.string.action_mark_read_short)
                readUnreadIcon.setImageResource(R.drawable.ic_lus)
                readUnreadVisible = true
            }
            readUnreadButton.isVisible = readUnreadVisible
        }

        // The sync runs on every bind, so a recycled row picks up the current mode and this mail's
        // selection.
        updateSelectionState()

        parentAdapter.bindBannerToHolder(this@MailViewHolder, keepAds && parentAdapter.bannerLoaded)
    }

    /**
     * In multi-select the swipe is closed and drag-locked, so the back buttons can't be revealed,
     * and checkedState takes this mail's selection from the adapter. Leaving multi-select only
     * unlocks dragging; checkedState keeps its last value, but the row shows Indeterminate anyway.
     */
    fun updateSelectionState() {
        val isSelectionMode = parentAdapter.isMultiSelectAllowed()
        selectionModeState.value = isSelectionMode
        if (isSelectionMode) {
            swipeLayout.close(true)
            swipeLayout.setLockDrag(true)
            rowState.value?.let {
                checkedState.value = parentAdapter.isMailSelected(it.originalMail)
            }
        } else {
            swipeLayout.setLockDrag(false)
        }
    }

    companion object {

        /**
         * This is the Intent extra key that carries a folder's functional name from a move submenu
         * entry to its click handler.
         */
        private const val KEY_FOLDER_ID = "bks_fi"

        private val logger = LoggerFactory.getLogger(MailViewHolder::class.java)

        /**
         * The row is inflated with attachToRoot false, as a RecyclerView item must be, and the
         * parent's width is read at creation time.
         */
        fun create(parent: ViewGroup, parentAdapter: MailHeaderPagedListAdapter): MailViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.mailbox_mail_item, parent, false).let {
                MailViewHolder(it, parentAdapter, parent.width)
            }
    }
}

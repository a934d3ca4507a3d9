/*
 * Shows one mail's detail screen as a Compose UI: a top toolbar, a bottom bar in two-pane mode
 * only, and a MailDetailPagerScreen built from the fragment arguments. The pager reports the mail
 * it displays through updateToolBarData, which rebuilds the two state flows the composition
 * collects and records currentMail, so toolbar and bottom-bar clicks in onBarActionSelected act on
 * that mail. Mail actions go to pagerViewModel, either as Action objects or as compose requests.
 * Navigation goes through the host MailListFragment when there is one, and otherwise through the
 * app.mail navigation helpers. The folder list and the newsletter flag come from observers set up
 * in onViewCreated, and updateToolBarData reads both.
 */
package com.welvelia.android.lordatia.app.maildetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import maildetail.bottombar.MailDetailBottomBar
import maildetail.bottombar.BottomBarState
import maildetail.bottombar.ComposeMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.core.PlaceholderFragment
import app.maildetail.compose.MailDetailToolbarData
import app.maildetail.compose.MailViewModel
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory
import app.mailbox.MailboxViewModel
import mail.model.Action
import mail.model.ActionKind
import mail.model.Folder
import mail.model.Mail
import mail.model.ComposeType
import mail.model.MailFilter
import mail.model.SearchField
import mail.model.SimpleContact
import app.networkhealth.BundleArgs
import app.theme.SFRTheme
import app.mail.DialogCancelListener
import app.mail.DialogUtils
import app.mail.folderPriority
import app.mail.navigateToAddContact
import app.mail.navigateToCompose
import app.mail.navigateToCreateContact
import app.mail.navigateToDisplayContact
import app.mail.navigateToMailCompose
import app.mail.MailListFragment
import app.mail.UiText

class MailDetailFragment : Fragment(), PlaceholderFragment {

    companion object {
        private val LOG = LoggerFactory.getLogger(MailDetailFragment::class.java)
    }

    /**
     * Inbox folders from sharedViewModel. While this is null, the move options are empty and the
     * folder name is null.
     */
    private var folders: List<Folder>? = null
    /**
     * The mail last reported by the pager. While it is null, only Back and FullScreen do anything.
     */
    private var currentMail: Mail? = null
    private var selectedMessage: Folder? = null
    /**
     * Full-screen flag. toggleExpandedState copies it into uiState.isFullScreen and into the
     * host's list pane.
     */
    private var expanded = false

    private var searchKey: String? = null

    /**
     * Passed to getDisplayFolder and isDiffusable. A change only takes effect at the next
     * updateToolBarData call.
     */
    private var isNewsletterEnabled: Boolean = false

    /**
     * The trailing lambda is only the factory producer, so this view model is owned by this
     * fragment's store and built with the activity's factory. The same holds for sharedViewModel.
     */
    private val mailViewModel by viewModels<MailboxViewModel> {
        requireActivity().defaultViewModelProviderFactory
    }

    private val sharedViewModel by viewModels<MailViewModel> {
        requireActivity().defaultViewModelProviderFactory
    }

    private val pagerViewModel by viewModels<MailDetailPagerViewModel> {
        defaultViewModelProviderFactory
    }

    /**
     * Toolbar data for MailDetailToolbar. It is always changed by copying the current value, so
     * fields set elsewhere are kept.
     */
    private val uiState = MutableStateFlow(MailDetailToolbarData())
    /**
     * A null value means no bottom bar. Only onCreateView sets it, and only in two-pane mode;
     * every later update uses it?.copy, so it stays null otherwise.
     */
    private val toolbarState = MutableStateFlow<BottomBarState?>(null)

    /**
     * Filled from the arguments in onViewCreated. onCreateView builds the pager Params from its
     * own locals of the same names.
     */
    private var filter: MailFilter = MailFilter.NONE
    private var sortOrder: SearchField = SearchField.ALL

    /**
     * Overriding this makes pagerViewModel, and any other default lookup, use the activity's
     * factory as well.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    private fun createContact(contact: SimpleContact) {
        hostFragment?.createContact(contact) ?:
        navigateToCreateContact(contact, isTwoPane())
    }

    private fun displayContact(contact: SimpleContact) {
        hostFragment?.displayContact(contact) ?:
        navigateToDisplayContact(contact, isTwoPane())
    }

    /**
     * When nested, the host is asked to refresh instead of popping. Otherwise the activity's back
     * dispatcher runs, and while full screen is on, the BackHandler below takes that press and
     * only leaves full screen.
     */
    private fun goBack() {
        hostFragment?.onDataRefresh() ?: run{
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    val hostFragment: MailListFragment?
        get() {
            // The host is looked up two fragment levels up, so it is null whenever this fragment
            // is not nested inside a MailListFragment; each `hostFragment?.x() ?: fallback` below then
            // uses the MailFragmentUtils navigation instead. The fallback also runs if the host
            // call itself returns null.
            return parentFragment?.parentFragment as? MailListFragment
        }

    /**
     * Compares by position and folder name only; other fields are ignored. Example: [Inbox, Sent]
     * against [Inbox, Trash] returns false at index 1. A null list on either side, or a different
     * size, also counts as different.
     */
    private fun sameFolders(old: List<Folder>?, new: List<Folder>?): Boolean {
        if (old != null && new != null && old.size == new.size) {
            for (i in old.indices) {
                val folder = old[i]
                if (new[i].name != folder.name) {
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun isTwoPane(): Boolean {
        // Two-pane is false when the activity is not an LordaTiaAppActivity.
        return (requireActivity() as? LordaTiaAppActivity)?.isComposeActive() ?: false
    }

    /**
     * The inner call passes (ComposeType, Long), so it resolves to the imported app.mail helper
     * rather than to this member, which takes (Long, ComposeType).
     */
    private fun navigateToCompose(mailId: Long, type: ComposeType) {
        hostFragment?.navigateTo(type, mailId)
            ?: navigateToCompose(type, mailId)
    }

    // Mirrors the host's selection state into the toolbar and bottom bar states
    private fun observeSelectionMode() {
        // The observer is attached only if a host exists at this moment. toolbarState's it?.copy
        // leaves a null bottom-bar state null.
        hostFragment?.selectionModeLiveData?.observe(viewLifecycleOwner) { selectionEnabled ->
            uiState.update {
                it.copy(actionsAreEnabled = !selectionEnabled)
            }
            toolbarState.update {
                it?.copy(enabled = !selectionEnabled)
            }
        }
    }

    /**
     * With no mail loaded, only Back and FullScreen act, since they need no mail; every other
     * action is ignored.
     */
    private fun onBarActionSelected(action: MailDetailAction) = currentMail?.let { mail ->
        val actions = mail.getActions()
        // The actions list is read once from the mail. Compose-type actions all go through
        // onComposeMailClicked with only the ComposeType changed.
        when (action) {
            is MailDetailAction.Back -> goBack()
            is MailDetailAction.FullScreen -> toggleExpandedState()
            is MailDetailAction.Edit -> pagerViewModel
                .onComposeMailClicked(requireContext(), mail, ComposeType.COMPOSE)
            is MailDetailAction.Reply -> pagerViewModel
                .onComposeMailClicked(requireContext(), mail, ComposeType.REPLY)
            is MailDetailAction.ReplyAll -> pagerViewModel
                .onComposeMailClicked(requireContext(), mail, ComposeType.REPLY_ALL)
            is MailDetailAction.Forward -> pagerViewModel
                .onComposeMailClicked(requireContext(), mail, ComposeType.FORWARD)
            is MailDetailAction.OnMoveButtonPressed -> Action.move(
                mail.mailPkId, action.folder.functionalName
            ).let(::dispatchAction)
            is MailDetailAction.Delete -> when {
                // MOVE_TO_TRASH is checked first, so a mail offering both kinds is moved to the
                // trash at once (deletePermanently builds DeleteSaveToTrash), with undo. DELETE
                // (for good) goes through confirmDelete instead.
                actions.contains(ActionKind.MOVE_TO_TRASH) -> Action
                    .deletePermanently(mail.mailPkId)
                    .let(::dispatchAction)
                // Here the mail is not deleted directly; the request is left to
                // pagerViewModel.confirmDelete.
                actions.contains(ActionKind.DELETE) -> pagerViewModel
                    .confirmDelete(mail.mailPkId)
                else -> Unit
                }
            is MailDetailAction.MarkUnread -> Action.markUnread(mail.mailPkId, true).let(::dispatchAction)
            is MailDetailAction.MarkRead -> Action.markRead(mail.mailPkId, true)
                .let(::dispatchAction)
            is MailDetailAction.Spam -> Action.signalSpam(mail.mailPkId)
                .let(::dispatchAction)
            is MailDetailAction.Restore -> Action.move(mail.mailPkId, "SF_INBOX")
                .let(::dispatchAction)
            is MailDetailAction.Ham -> Action.signalHam(mail.mailPkId)
                .let(::dispatchAction)
            is MailDetailAction.Unsubscribe -> showUnsubscribeSheet(mail)
            else -> Unit
        }
    } ?: when (action) {
        is MailDetailAction.Back -> goBack()
        is MailDetailAction.FullScreen -> toggleExpandedState()
        else -> Unit
    }

    /**
     * The single route by which bar actions and the unsubscribe sheet send an Action to the pager
     * view model.
     */
    private fun dispatchAction(action: Action) {
        pagerViewModel.performMailAction(action)
    }

    /**
     * Keeps the old list when the names match. The toolbar is not rebuilt here, so a new list only
     * shows up at the next updateToolBarData call.
     */
    private fun updateFolders(value: List<Folder>?) {
        if (!sameFolders(folders, value)) {
            folders = value
        }
    }

    // Replaces the current mail when it changes, or when the same mail now has its body loaded
    private fun updateMail(value: Mail?) {
        // != uses Mail's equals. The second branch catches a mail that compares equal to the
        // stored one but now has a body while the stored one does not.
        if (currentMail != value) {
            currentMail = value
        } else if (currentMail != null && !currentMail!!.hasBody() && value != null && value.hasBody()) {
            currentMail = value
        }
    }

    /**
     * Called by the pager to switch the subject in the toolbar on or off.
     */
    private fun showSubjectInToolBar(value: Boolean) {
        uiState.update { it.copy(titleIsShown = value) }
    }

    private fun showUnsubscribeSheet(mail: Mail) {
        val activity = requireActivity()
        val inflater = LayoutInflater.from(activity)
        val confirmDialog = BottomSheetDialog(activity)
        confirmDialog.setContentView(inflater.inflate(R.layout.dialog_confirm_bottom_sheet, null))
        // peekHeight is in pixels, so the collapsed height of the sheet does not scale with screen
        // density.
        confirmDialog.behavior.peekHeight = 1000

        // Configure title:
        confirmDialog.findViewById<TextView>(R.id.bs_title_tv)?.apply {
            visibility = View.VISIBLE
            text = context.getString(R.string.dialog_confirm_unsubscribe_title)
        }

        // Configure action button:
        confirmDialog.findViewById<Button>(R.id.bs_action1_btn)?.apply {
            visibility = View.VISIBLE
            text = context.getString(R.string.btn_confirmation)
            setOnClickListener {
                // The unsubscribe action is dispatched before the dismiss. The fragment's activity
                // may be null here, and that null is passed as it is to dismissIfAlive.
                dispatchAction(Action.unsubscribe(mail.mailPkId))
                DialogUtils.dismissIfAlive(confirmDialog, this@MailDetailFragment.activity)
            }
        }

        // Configure cancel button:
        confirmDialog.findViewById<Button>(R.id.bs_cancel_btn)?.apply {
            visibility = View.VISIBLE
            // The cancel button is given a DialogCancelListener built on the same dialog.
            setOnClickListener(DialogCancelListener(confirmDialog))
        }

        // Show dialog:
        DialogUtils.showDialogIfAlive(
            confirmDialog, activity
        )
    }

    /**
     * Called by the pager with the mail it displays. The move-to options are the folders accepted
     * by isDiffusable for the mail's display folder, sorted by descending folderPriority;
     * priorities 3, 1, 2 come out as 3, 2, 1.
     */
    private fun updateToolBarData(mail: Mail) {
        // A local copy so the null check below smart-casts the property.
        val folders = folders
        val displayFolder = mail.getDisplayFolder(isNewsletterEnabled)
        val moveToOptions = if (folders == null) emptyList() else {
            folders.filter { folder ->
                folder.isDiffusable(displayFolder, isNewsletterEnabled)
            }.sortedWith(Comparator { o1, o2 ->
                o2.folderPriority.compareTo(o1.folderPriority)
            })
        }
        // The label of the folder whose functionalName equals the display folder. It is null when
        // no folder matches or the list is not loaded.
        val folderName = folders?.find { folder ->
            folder.functionalName == displayFolder
        }?.labelSpec
        // A null subject gives an empty UiText title.
        uiState.update { current ->
            current.copy(
                title = mail.subject?.let { UiText.StringValue(it) } ?: UiText.empty(),
                folderName = folderName,
                folders = moveToOptions.toImmutableList(),
                availableActions = mail.getActions().toImmutableList()
            )
        }
        toolbarState.update { state ->
            state?.copy(
                isVisible = true,
                composeMode = when {
                    // EDIT is checked before REPLY, so a mail offering both gets the EDIT compose
                    // mode.
                    mail.getActions().contains(ActionKind.EDIT) -> ComposeMode.EDIT
                    mail.getActions().contains(ActionKind.REPLY) -> ComposeMode.REPLY
                    else -> ComposeMode.NONE
                },
                folders = moveToOptions,
                canDelete = mail.canDelete(),
                moreActions = mail.getActions().filter {
                    // Leaves out the kinds already covered by the compose button and the delete
                    // button.
                    it != ActionKind.REPLY && it != ActionKind.EDIT &&
                            it != ActionKind.MOVE_TO_TRASH && it != ActionKind.DELETE
                }
            )
        }
        // currentMail is set last, so bar actions use this mail only after both states have been
        // rebuilt.
        updateMail(mail)
    }

    /**
     * Without a host, a NEW compose is opened whose recipient list holds just this contact.
     */
    private fun writeToContact(contact: SimpleContact) {
        hostFragment?.composeTo(contact)
            ?: navigateToMailCompose(
                ComposeType.NEW,
                BundleArgs.composeArgs(
                    ComposeType.NEW, -1L, listOf(contact)
                )
            )
    }

    private fun addMailToContact(contact: SimpleContact) {
        hostFragment?.addMailToContact(contact) ?:
        navigateToAddContact(contact, isTwoPane())
    }

    /**
     * Each call flips the flag, so calling it twice restores the list pane.
     */
    private fun toggleExpandedState() {
        expanded = !expanded
        uiState.update { it.copy(isFullScreen = expanded) }
        hostFragment?.setListPaneHidden(expanded)
    }

    /**
     * Arguments that are missing or of the wrong type become null through as?, or NONE and ALL for
     * the filter and sort order.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val messageId = arguments?.get("bkl_mi") as? Long
        val folderName = arguments?.get("bks_fi") as? String
        val mailFilter = arguments?.get("filter") as? MailFilter ?: MailFilter.NONE
        val sortOrder = arguments?.get("bks_st") as? SearchField ?: SearchField.ALL
        val searchKey = arguments?.get("bks_sk") as? String


        // Only two-pane mode gets a non-null bottom-bar state, and with it a bottom bar.
        if (isTwoPane()) toolbarState.update { BottomBarState() }
        uiState.update {
            it.copy(isInTabletMode = isTwoPane())
        }
        // Built once per view; the composition captures this same Params for the pager.
        val params = MailDetailPagerViewModel.Params(
            mailPkId = messageId,
            folderFunctionalName = folderName,
            filterType = mailFilter,
            searchType = sortOrder,
            searchKeyword = searchKey
        )
        return ComposeView(requireContext()).apply {
            setContent {
                SFRTheme {
                    val state by uiState.collectAsState()
                    val toolbar by toolbarState.collectAsState()
                    // Gives maxHeight, which is passed to the bottom bar as its sheet height
                    // limit.
                    BoxWithConstraints {
                        Scaffold(
                            topBar = { MailDetailToolbar(state, ::onBarActionSelected) },
                            bottomBar = {
                                toolbar?.let {
                                    MailDetailBottomBar(
                                        modifier = Modifier,
                                        data = it,
                                        maxSheetHeight = maxHeight,
                                        doAction = ::onBarActionSelected
                                    )
                                }
                            }
                        ) { padding ->
                            Box(
                                modifier = Modifier.padding(
                                    start = padding.calculateStartPadding(
                                        LocalLayoutDirection.current
                                    ),
                                    end = padding.calculateEndPadding(
                                        LocalLayoutDirection.current
                                    ),
                                    bottom = padding.calculateBottomPadding()
                                ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The top padding is not applied to the Box but handed to the
                                // pager, which handles the space under the toolbar itself.
                                MailDetailPagerScreen (
                                    params = params,
                                    writeToContact = ::writeToContact,
                                    navigateToCompose = ::navigateToCompose,
                                    leaveScreen = ::goBack,
                                    displayContact = ::displayContact,
                                    createContact = ::createContact,
                                    addMailToContact = ::addMailToContact,
                                    updateToolBarDataByMail = ::updateToolBarData,
                                    showSubjectInToolBar = ::showSubjectInToolBar,
                                    paddingValues = PaddingValues(
                                        top = padding.calculateTopPadding()
                                    )
                                )
                            }
                        }
                    }
                    // Enabled only in full screen, so a back press then leaves full screen instead
                    // of leaving the screen.
                    BackHandler(state.isFullScreen) {
                        toggleExpandedState()
                    }
                }
            }
        }
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added again for a new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filter = arguments?.get("filter") as? MailFilter ?: MailFilter.NONE
        searchKey = arguments?.get("bks_sk") as? String
        sortOrder = arguments?.get("bks_st") as? SearchField ?: SearchField.ALL
        selectedMessage = null

        // The options menu is invalidated after each emission, even when updateFolders keeps the
        // old list.
        sharedViewModel.loadInboxFolders().observe(viewLifecycleOwner) {
            updateFolders(it)
            activity?.invalidateOptionsMenu()
        }
        // Null values are ignored, and so are values that match the current flag.
        mailViewModel.getNewsletterFilterLiveData().observe(viewLifecycleOwner) { enabled ->
            if (enabled != null && enabled != isNewsletterEnabled) {
                isNewsletterEnabled = enabled
            }
        }
        // Must run here or later, because it needs viewLifecycleOwner and the parent chain.
        observeSelectionMode()
    }

}

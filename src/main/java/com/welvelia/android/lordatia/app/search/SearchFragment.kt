/*
 * Runs the mail search screen: typed keywords, the chosen target (all, sender, recipient, subject)
 * and the chosen filter go to SearchViewModel, and every emission of its searchState reaches
 * refreshListingAsync. That method asks the view model for a SearchListing and passes it to
 * bindResults, which detaches the previous listing and connects the new one's paging, result
 * count, network state, retry and load-more callbacks to resultsAdapter. pagingData and folders
 * stay on the fragment, so onListPaneViewCreated binds them again after the view is recreated. The
 * jobs refreshJob, pagingJob, headerJob and loadingJob are each cancelled before they are
 * replaced, so at most one of each kind runs.
 */
package com.welvelia.android.lordatia.app.search

import app.networkhealth.ActionViewModel
import analytics.Analytics
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.dalrera.android.services.common.api.data.Event
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import app.contacts.ContactViewModel
import app.core.PlaceholderFragment
import app.view.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import app.mailbox.MailHeaderPagedListAdapter
import app.mailbox.MailboxViewModel
import mail.model.Action
import mail.model.ActionKind
import mail.model.ComposeType
import mail.model.Folder
import mail.model.Mail
import mail.model.MailFilter
import mail.model.NetworkCallState
import mail.model.SearchField
import app.mail.DialogCancelListener
import app.mail.DialogUtils
import app.mail.FadeItemAnimator
import app.mail.MailListFragment
import app.mail.SearchListing
import app.mail.getMailCreationTitleRes
import app.mail.updateStatusBarStyle
import app.networkhealth.BundleArgs
import app.ui.custom.ScreenState
import app.mail.search.SearchData
import app.list.MailListAdapter
import app.list.SearchHistoryAdapter
import app.list.SearchViewModel
import app.theme.SFRTheme

/**
 * Search screen Fragment
 */
class SearchFragment : MailListFragment(), PlaceholderFragment {
    companion object {
        private val log = LoggerFactory.getLogger(SearchFragment::class.java)
    }

    // Properties for user interface --------------------------------

    // Buttons
    /**
     * Search target: everything
     */
    private var targetAllButton: TextView? = null

    /**
     * Search target: sender
     */
    private var targetFromButton: TextView? = null

    /**
     * Search target: recipient
     */
    private var targetToButton: TextView? = null

    /**
     * Search target: subject
     */
    private var targetSubjectButton: TextView? = null

    /**
     * Clear search history button
     * (directs to history item erasure of all items)
     */
    private var recentClearButton: TextView? = null

    /**
     * "Filters" button
     */
    private var filtersButton: TextView? = null

    /**
     * "Remove filter " button
     */
    private var unfilterButton: TextView? = null

    /**
     * "Unread" filter button
     */
    private var filterUnreadButton: TextView? = null

    /**
     * "Attachment" filter button
     */
    private var filterAttachmentButton: TextView? = null

    /**
     * "Favorites" filter button
     */
    private var filterFavoritesButton: TextView? = null

    /**
     * Background behind the filters flap
     */
    private var filtersBackground: View? = null

    /**
     * Folders of the mailbox
     */
    private var folders: List<Folder>? = null

    // Header for transient search mode
    private var headerLayout: ConstraintLayout? = null

    // List fragment for search results
    internal var resultsRecycler: RecyclerView? = null

    // Text zone for the search term
    internal var inputEditText: TextInputEditText? = null
    /**
     * Its end icon clears the search text through onClearInputClick.
     */
    private var inputLayout: TextInputLayout? = null

    // Blocks of layout
    private var recentHeaderLayout: ConstraintLayout? = null
    /**
     * resultsGroup and recentGroup are switched as a pair, one VISIBLE and the other GONE, by
     * bindResults and by the text watcher.
     */
    private var resultsGroup: Group? = null
    private var recentGroup: Group? = null
    /**
     * Lists the search history through recentAdapter; onDestroyView detaches its adapter.
     */
    internal var recentRecycler: RecyclerView? = null
    private var resultsHeaderLayout: ConstraintLayout? = null
    /**
     * Emptied whenever no listing is bound or the keyword is blank.
     */
    internal var resultsCount: TextView? = null

    // Filters block
    internal var filtersFrame: FrameLayout? = null
    /**
     * Its visibility is the open or closed state of the filter options: toggleFilters and
     * onKeyBack read it, and setFilterVisible writes it.
     */
    internal var filtersFlap: LinearLayout? = null

    //Cancel button
    private var cancelButton: TextView? = null

    // Container for detail pane when tablet mode
    private var resultsContainer: FrameLayout? = null
    /**
     * Shown only while two-pane mode is active (see the tablet mode observer).
     */
    private var tabletDivider: View? = null

    /**
     * Filled by bindViews; onCreateListPaneView looks up the same id on its own to set the Compose
     * content.
     */
    private var composeView: ComposeView? = null

    /**
     * The trailing lambda is the factory producer, so this fragment owns the instance and only the
     * factory comes from the activity.
     */
    internal val searchViewModel: SearchViewModel by viewModels{requireActivity().defaultViewModelProviderFactory }

    /**
     * This cast requires the host activity to be an LordaTiaAppActivity. It runs on first use, not
     * at creation.
     */
    internal val actionViewModel: ActionViewModel by lazy {
        (activity as LordaTiaAppActivity).actionViewModel
    }

    /**
     * Last SearchData received from searchState; selectMailItem reads its keyword and type for the
     * detail pane arguments.
     */
    internal var searchData: SearchData? = null

    private val contactViewModel: ContactViewModel by viewModels{requireActivity().defaultViewModelProviderFactory }

    private val mailboxViewModel: MailboxViewModel by viewModels {requireActivity().defaultViewModelProviderFactory }

    /**
     * Set only while it is null, so a second mail is ignored until bindResults or onDataRefresh
     * clears it.
     */
    private var selectedMail: Mail? = null

    /**
     * Listing data reference
     */
    private var pagingData: SearchListing<Mail>? = null

    /**
     * Starts Hidden; setActions stores a ShowingActions value and dismissGenericDialog puts Hidden
     * back.
     */
    internal val searchState = MutableStateFlow<ScreenState>(ScreenState.Hidden)

    /**
     * Adapter in the list/selection of mails matching the search
     */
    internal val resultsAdapter: MailListAdapter by lazy {
        // Each handler wraps this fragment, so the adapter's callbacks come back to the fragment's
        // methods; lazy creation means the first access builds it.
        MailListAdapter(
            MailClickHandler(this),
            ComposeIfPossibleReference(this),
            SelectionHandler(this),
            mailboxViewModel
        )
    }

    /**
     * Collector of resultsAdapter's load states, started again for each bound listing.
     */
    private var loadingJob: Job? = null

    /**
     * Mirrors the mailbox newsletter setting; it is pushed to resultsAdapter and used by
     * getFolders.
     */
    private var isNewsletterEnabled: Boolean = false

    /**
     * Adapter for mails and promotions
     */
    private var resultsAdapter2: ConcatAdapter? = null

    /**
     * Holds the FadeItemAnimator so observeLoadingState can remove it during a refresh and put it
     * back afterwards.
     */
    internal var itemAnimator: RecyclerView.ItemAnimator? = null

    private val recentAdapter: SearchHistoryAdapter by lazy {
        // Clicks on history rows go through KeywordChangeHandler.
        SearchHistoryAdapter(KeywordChangeHandler(this))
    }

    /**
     * Search launched by refreshListingAsync; cancelled when the next search state arrives.
     */
    private var refreshJob: Job? = null
    /**
     * Collects the result count of the bound listing.
     */
    private var pagingJob: Job? = null
    /**
     * Collects the paged list of the bound listing; collectPagingData replaces it.
     */
    private var headerJob: Job? = null


    /**
     * Opens a mail in the detail pane. The back stack is popped up to and including the start
     * destination first, so each mail opens over an empty stack rather than on top of the previous
     * one.
     */
    internal fun showDetailPane(mailPkId: Long?, searchKeyword: String?, searchType: SearchField?) {
        val detailPaneHost = detailPaneNavHostFragment
        val detailPaneNavController = detailPaneHost.navController
        // Always start from the start of the graph for a new mail
        val startDestinationId = detailPaneNavController.graph.startDestinationId
        val option = NavOptions.Builder().setPopUpTo(
            startDestinationId, true, false
        ).build()
        // The keyword and search type travel with the mail id so the detail screen knows the
        // search that led to it.
        detailPaneNavController.navigate(
            R.id.mail_detail_fragment,
            BundleArgs.searchArgs(mailPkId, null, searchKeyword = searchKeyword, searchType = searchType),
            option
        )
        // Slides the detail pane into view; on one-pane layouts this covers the list.
        slidingPaneLayout.open()
    }

    /**
     * A blank keyword unbinds the results. A non-blank keyword starts a new search only when no
     * listing is bound or the bound one does not match the keyword, type and filter. Example:
     * keyword "abc", type ALL, filter NONE, with a listing already bound for that same triple: the
     * pending job is cancelled and the current results stay in place.
     */
    private fun refreshListingAsync(d: SearchData) {
        refreshJob?.cancel()

        if (d.keyword.isNotBlank()) {
            val l = pagingData
            if (l == null || !l.matchesSearch(d.keyword, d.searchType, d.filterType)) {
                refreshJob = viewLifecycleOwner.lifecycleScope.launch {
                    // Runs in the view lifecycle scope, so destroying the view or cancelling
                    // refreshJob stops it before bindResults runs.
                    val pagingKey = searchViewModel.searchMails(d.keyword, d.searchType, d.filterType)
                    bindResults(pagingKey)
                }
            }
        } else {
            refreshJob = null
            bindResults(null)
        }
    }

    /**
     * Selects a mail, showing it in the detail pane when the detail is locked
     */
    private fun selectMailItem(mail : Mail?) {
        // A null argument clears the selection. A mail is taken only when nothing is selected, and
        // the detail pane opens only when isDetailLocked is true.
        if (mail == null) {
            selectedMail = null
        } else {
            if (selectedMail == null) {
                selectedMail = mail
                val sd = this.searchData
                if (isDetailLocked()) {
                    showDetailPane(mail.mailPkId, sd?.keyword, sd?.searchType)
                }
            }
        }
    }

    /**
     * collectLatest handles only the newest load state. Item animation is turned off while a
     * refresh is Loading and restored otherwise, so a reloaded list is not animated item by item.
     */
    private fun observeLoadingState() {
        loadingJob?.cancel()
        loadingJob = viewLifecycleOwner.lifecycleScope.launch {
            resultsAdapter.loadStateFlow.collectLatest { loadStates ->
                // No item animation while the list is being (re)loaded
                resultsRecycler?.itemAnimator =
                    if (loadStates.refresh is LoadState.Loading) null else itemAnimator
            }
        }
    }


    /**
     * The header view decides the status bar style and returns the colour for the window; nothing
     * happens if the header is absent.
     */
    private fun applyStatusBarColor() {
        headerLayout?.let {
            requireActivity().window.statusBarColor = it.updateStatusBarStyle()
        }
    }

    /**
     * The delayed transition has to start before the visibility changes so TransitionManager
     * records the start state. The flap slides from the top while the background fades, both at
     * once. When filtersFrame is missing, visibility still changes, without animation.
     */
    @UiThread
    private fun setFilterVisible(visible: Boolean) {
        // Background animated fade
        filtersFrame?.let { frame ->
            val slide = Slide(Gravity.TOP)
            filtersFlap?.let { slide.addTarget(it) }
            val fade = Fade()
            filtersBackground?.let { fade.addTarget(it) }
            TransitionManager.beginDelayedTransition(
                frame,
                TransitionSet().apply {
                    ordering = TransitionSet.ORDERING_TOGETHER
                    addTransition(slide).addTransition(fade)
                }
            )
        }
        // Setting visility
        filtersFlap?.visibility = if (visible) View.VISIBLE else View.GONE
        // The backdrop follows the flap so clicks outside the flap reach onBackdropClick.
        filtersBackground?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @UiThread
    private fun toggleFilters() {
        // Opens only when the flap is GONE; VISIBLE or INVISIBLE closes it.
        setFilterVisible(filtersFlap?.visibility == View.GONE)
    }

    /**
     * The cached copy is submitted again when the view is recreated, before the folder LiveData
     * emits.
     */
    private fun submitFolders(data: List<Folder>) {
        resultsAdapter.folders = data
        folders = data
    }

    /**
     * Replaces the bound listing. The old listing stops sending network state and its search is
     * cancelled, the jobs are cancelled, the load state and selection are reset, and then a
     * non-null listing is connected. A null listing shows the history block instead.
     */
    private fun bindResults(results: SearchListing<Mail>?) {
        // Starting clean
        pagingData?.apply {
            // Without this, the previous listing's network state would keep overwriting the
            // adapter's load state.
            networkState.removeObservers(viewLifecycleOwner)
            cancelSearch()
        }
        pagingJob?.cancel()
        headerJob?.cancel()
        // Cleared before the new listing is attached so a stale error or loading footer does not
        // remain.
        resultsAdapter.loadState = NetworkCallState.createInitial()
        pagingData = results
        // A selection pointed into the old listing, so it is dropped.
        selectMailItem(null)
        // Bind new data
        resultsAdapter.configureMultiSelect(
            results?.listAll ?: NoOpResultListener,
            { isSelectionMode() },
            StartMultiSelectReference(this),
            SetSelectAllReference(this))
        if (results != null) {
            // Result count collection; ResultCountCollectingJob writes to this fragment.
            pagingJob = viewLifecycleOwner.lifecycleScope.launch {
                ResultCountCollectingJob(results, this@SearchFragment).collectResultCount()
            }
            // Started after the jobs above were cancelled, so it follows the adapter's current
            // load states.
            observeLoadingState()
            collectPagingData(results)
            // Observed with the view lifecycle; the next bindResults removes it.
            results.networkState.observe(viewLifecycleOwner) { networkState ->
                resultsAdapter.loadState = networkState
            }
            // Retry resets the view model's search, asks the listing to retry, restarts paged list
            // collection and refreshes the adapter.
            resultsAdapter.retryCallback = {
                this.searchViewModel.resetSearch()
                results.retry()
                collectPagingData(results)
                resultsAdapter.refresh()
            }
            // Server pages are allowed from now on; the refresh asks for the first one.
            resultsAdapter.loadMoreCallback = {
                results.moreResults()
                resultsAdapter.refresh()
            }
            // Results are shown even before any page arrives; the count and pages fill in as they
            // are collected.
            resultsGroup?.visibility = View.VISIBLE
            recentGroup?.visibility = View.GONE
        } else {
            resultsGroup?.visibility = View.GONE
            recentGroup?.visibility = View.VISIBLE
            resultsCount?.text = ""
        }
    }

    /** Resources Binding to view */
    private fun bindViews(v: View) {
        // findViewById returns null for ids missing from the layout. All these fields are nullable
        // and used with ?., so a missing view turns its later calls into no-ops.
        headerLayout = v.findViewById(R.id.search_header)
        resultsRecycler = v.findViewById(R.id.search_results_rv)
        inputEditText = v.findViewById(R.id.search_input_et)
        recentHeaderLayout = v.findViewById(R.id.search_recent_header_layout_cc)
        recentRecycler = v.findViewById(R.id.search_recent_rv)
        filtersFrame = v.findViewById(R.id.search_filters_fl)
        filtersFlap = v.findViewById(R.id.search_filters_flap_ll)
        targetAllButton = v.findViewById(R.id.search_target_all_btn)
        targetFromButton = v.findViewById(R.id.search_target_from_btn)
        targetToButton = v.findViewById(R.id.search_target_to_btn)
        targetSubjectButton = v.findViewById(R.id.search_target_subject_btn)
        recentClearButton = v.findViewById(R.id.search_recent_clear_btn)
        filtersButton = v.findViewById(R.id.search_filters_btn)
        unfilterButton = v.findViewById(R.id.search_unfilter_btn)
        filterUnreadButton = v.findViewById(R.id.search_filter_unread_btn)
        filterAttachmentButton = v.findViewById(R.id.search_filter_attachment_btn)
        filterFavoritesButton = v.findViewById(R.id.search_filter_favorites_btn)
        filtersBackground = v.findViewById(R.id.search_filters_bg)
        inputLayout = v.findViewById(R.id.search_input_layout)
        resultsGroup = v.findViewById(R.id.search_results_group)
        recentGroup = v.findViewById(R.id.search_recent_group)
        resultsHeaderLayout = v.findViewById(R.id.search_results_header_layout_cc)
        resultsCount = v.findViewById(R.id.search_results_count)
        cancelButton = v.findViewById(R.id.search_cancel_btn)
        resultsContainer = v.findViewById(R.id.search_results_container_fl)
        tabletDivider = v.findViewById(R.id.divider_tablet_mode)
        composeView = v.findViewById(R.id.compose_view)
    }

    /**
     * launchWhenStarted pauses collection while the view lifecycle is below STARTED and resumes it
     * afterwards; the previous collector is cancelled first.
     */
    private fun collectPagingData(data: SearchListing<Mail>) {
        headerJob?.cancel()
        headerJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            PagingCollector(data, this@SearchFragment).collectPagedList()
        }
    }

    /**
     * Ties a target button to one SearchField. Clicking selects that field in the view model, and
     * a searchState observer marks the button selected, bold and in the primary contrast colour
     * when the state's type equals the tag. Each of the four buttons registers its own observer.
     */
    private fun associateSearchType(
        v: TextView,
        fragment: SearchFragment,
        boldFace: Typeface?,
        sansSerif: Typeface?,
        type: SearchField
    ): TextView {
        // The view's tag holds its SearchField. The click listener reads it back and the observer
        // compares against it.
        v.tag = type
        v.setOnClickListener {
            // The tag was set just above, so the cast reads back the SearchField given to this
            // method.
            fragment.searchViewModel.setSearchType(v.tag as SearchField)
        }
        fragment.searchViewModel.searchState.observe(fragment.viewLifecycleOwner) {
            // A null state makes the comparison false, so the button appears unselected.
            v.isSelected = (it?.searchType == v.tag)
            v.typeface = if (v.isSelected) boldFace else sansSerif
            v.setTextColor(
                    v.resources.getColor(
                    if (v.isSelected) {
                        R.color.theme_color_material3_on_primary
                    } else {
                        R.color.theme_color_material3_on_surface
                    }
            ))
        }
        return v
    }

    /**
     * Sends the analytics event and then clears the history; the history observer then hides this
     * button because the list is empty.
     */
    private fun onEraseHistoryClick(v: View) {
        Analytics.getInstance().sendEvent(
                Event.a()
                        .u()
                        .i(getString(R.string.mail_user_action_search_erase_history))
                        .h()
        )
        searchViewModel.clearSearchHistory()

    }

    /**
     * Leaves the screen, then hides the soft keyboard using the clicked view's window token.
     */
    private fun onCancelClick(v: View) {
        findNavController().navigateUp()
        // Hiding virtual keyboard
        val token: IBinder = v.windowToken
        activity?.let {
            val imm: InputMethodManager? =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Consumes only the key-down of BACK while the filter options are open, and closes them.
     * Returning false in every other case leaves back handling to the default path. The root view
     * gets these keys because it requested focus when the view was created.
     */
    private fun onKeyBack(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // When the back key is pressed while the search filters are visible, closing filters
            if (filtersFlap?.visibility == View.VISIBLE) {
                toggleFilters()
                return true
            }
        }
        return false
    }

    /**
     * Handles only IME_ACTION_DONE: the search is reset, the keyboard hidden and focus moved to
     * the results. Other actions return false, so the default editor handling runs.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                searchViewModel.resetSearch()
                // Hiding virtual keyboard
                val token: IBinder = v.windowToken
                activity?.let {
                    val imm: InputMethodManager? =
                            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(token, 0)
                }
                // If we dismiss the input, we always focus on results
                resultsRecycler?.requestFocus()
                return true
            }
            else -> return false
        }
    }

    /**
     * Losing focus resets the search, just as the Done action does.
     */
    private fun onInputFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            searchViewModel.resetSearch()
        }
    }

    private fun onFiltersClick(v: View) {
        toggleFilters()
    }

    /**
     * Each filter option sets its filter and closes the options; the searchState observer then
     * swaps the filters button for the filter label.
     */
    private fun onUnreadClick(v: View) {
        searchViewModel.setFilterType(MailFilter.UNREAD)
        setFilterVisible(false)
    }

    private fun onAttachmentClick(v: View) {
        searchViewModel.setFilterType(MailFilter.ATTACHMENTS)
        setFilterVisible(false)
    }


    private fun onFavoritesClick(v: View) {
        searchViewModel.setFilterType(MailFilter.FAVORITES)
        setFilterVisible(false)
    }

    private fun onBackdropClick(v: View) {
        setFilterVisible(false)
    }

    /**
     * Sets NONE only; the searchState observer shows the filters button again.
     */
    private fun onUnfilterClick(v: View) {
        searchViewModel.setFilterType(MailFilter.NONE)
    }

    /**
     * Setting null text fires afterTextChanged with an empty value, which sets an empty keyword
     * and shows the history block.
     */
    private fun onClearInputClick(v: View) {
        searchViewModel.resetSearch()
        inputEditText?.setText(null)
    }


    /**
     * Callback composing mail if possible
     * @param header mail to be composed
     * @param composeType type of mail creation
     */
    @UiThread
    fun composeIfPossible(header: Mail, composeType: ComposeType) {
        // Analytics is sent only for compose types that have a title resource.
        val titleRes = getMailCreationTitleRes(composeType)
        if (titleRes != null) {
            Analytics.getInstance().sendEvent(
                    Event.a()
                            .u()
                            .i(getString(titleRes))
                            .x(getString(R.string.mail_user_action_value_from_list))
                            .h()
            )
        }
        // With a body present, navigation happens at once; otherwise the mail is fetched first.
        if (header.hasBody()) {
            navigateTo(composeType, header.mailPkId)
        } else {
            // The mail body has to be loaded first, showing progress meanwhile
            lifecycleScope.launch {
                val progress = DialogUtils.createProgressDialogForFragment(this@SearchFragment)
                val result = searchViewModel.getMailById(header.mailPkId).await()
                // Idle opens the composer. Failure offers a bottom sheet whose continue button
                // uses ResultClickListener and whose cancel button closes the sheet. For any other
                // result only the progress dialog is dismissed.
                if (result is Idle) {
                    navigateTo(composeType, header.mailPkId)
                }
                if (result is Failure) {
                    val activity = requireActivity()
                    val layoutInflater = LayoutInflater.from(activity)
                    val dialog = BottomSheetDialog(activity)
                    dialog.setContentView(layoutInflater.inflate(R.layout.dialog_confirm_bottom_sheet, null))
                    // Peek height is in pixels for BottomSheetBehavior.
                    dialog.behavior.peekHeight = 1000
                    dialog.findViewById<TextView>(R.id.bs_title_tv)?.let {
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.error_draft_missing_content)
                    }
                    dialog.findViewById<Button>(R.id.bs_action1_btn)?.let {
                        it.visibility = View.VISIBLE
                        it.text = it.context.getString(R.string.btn_continue)
                        it.setOnClickListener(ResultClickListener(this@SearchFragment, composeType, header, dialog))
                    }
                    dialog.findViewById<Button>(R.id.bs_cancel_btn)?.let {
                        it.visibility = View.VISIBLE
                        it.setOnClickListener(DialogCancelListener(dialog))
                    }
                    DialogUtils.showDialogIfAlive(dialog, activity)
                }
                // Reached for every result, so the progress dialog is dismissed whether or not a
                // sheet or navigation follows.
                DialogUtils.dismissIfAlive(progress, activity)
            }
        }
    }

    /**
     * Hides all three headers during multi-select; onSelectionEnded shows them again.
     */
    override fun onMultiSelectStart() {
        headerLayout?.visibility = View.GONE
        recentHeaderLayout?.visibility = View.GONE
        resultsHeaderLayout?.visibility = View.GONE
    }

    /**
     * With the detail locked, only the selection is cleared. Otherwise a back press is dispatched,
     * which leaves the screen.
     */
    override fun onDataRefresh() {
        if (isDetailLocked()) {
            selectMailItem(null)
        } else {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Uses actionViewModel, so the host must be a LordaTiaAppActivity.
     */
    override fun deleteMessages(mailPkIds: List<Long>) {
        actionViewModel.removeMails(mailPkIds)
    }


    override fun applyActionToMessages(actionList: List<Action>) {
        actionViewModel.performActions(actionList)
    }


    override fun onSelectionEnded() {
        headerLayout?.visibility = View.VISIBLE
        recentHeaderLayout?.visibility = View.VISIBLE
        resultsHeaderLayout?.visibility = View.VISIBLE
    }

    /**
     * The state flow keeps the newest value, so only the last action set is stored.
     */
    override fun setActions(actions: ScreenState.ShowingActions) {
        searchState.update { actions }
    }

    /**
     * Selection works on the same adapter that shows the results.
     */
    override fun getSelectionAdapter(): MailHeaderPagedListAdapter {
        return resultsAdapter
    }

    override fun onCreateDetailPaneNavHostFragment(): NavHostFragment {
        return super.onCreateDetailPaneNavHostFragment()
    }

    /**
     * With a non-null container, inflate(resource, root) attaches the layout to that container and
     * returns the container, so the lookup below searches it.
     */
    override fun onCreateListPaneView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /** Binding UI Layout  */
        val view = inflater.inflate(R.layout.search_fragment, container)
        // Throws if the layout has no compose_view.
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)!!
        composeView.setContent {
            SFRTheme {
                // The content object is built with this fragment and then invoked inside the
                // theme.
                SearchDialogContent(this@SearchFragment)()

            }
        }
        return view
    }

    /**
     * The banner is released before the superclass tears the fragment down.
     */
    override fun onDestroy() {
        resultsAdapter.destroyBanner()
        super.onDestroy()
    }

    /**
     * The adapters belong to the fragment and outlive the view; detaching them lets the destroyed
     * RecyclerViews go.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resultsRecycler?.adapter = null
        recentRecycler?.adapter = null
    }

    /**
     * Order matters: views are bound before anything uses them, bindResults runs before the
     * observers that feed new listings, and resubmitKeyword comes last, after every observer is
     * registered.
     */
    override fun onListPaneViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onListPaneViewCreated(view, savedInstanceState)
        /** Binding resources */
        bindViews(view)

        applyStatusBarColor()

        setHasOptionsMenu(true)

        // Managing wrapping list
        resultsRecycler?.let {
            // Predictive item animations are turned off for the results list.
            it.layoutManager = object : LinearLayoutManager(it.context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }

            // No native-ad row here (the search's dismissAds exists nowhere); the list holds the matching mails.
            resultsAdapter2 = ConcatAdapter(resultsAdapter)
            it.adapter = resultsAdapter2
            // The animator is both installed and kept for observeLoadingState.
            itemAnimator = FadeItemAnimator().also { animator ->  it.itemAnimator = animator }

        }
        recentRecycler?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = recentAdapter
        }

        // Intercepting "back" buttons
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event -> onKeyBack(v, keyCode, event) }

        // Only a non-null value that differs from the current one is copied to the fragment and
        // the adapter.
        mailboxViewModel.getNewsletterFilterLiveData().observe(viewLifecycleOwner) { isNewsletterEnabled ->
            if (isNewsletterEnabled != null && isNewsletterEnabled != this.isNewsletterEnabled) {
                this.isNewsletterEnabled = isNewsletterEnabled
                resultsAdapter.isNewsletterEnabled = isNewsletterEnabled
            }

        }
        // After view recreation this binds the retained listing again; on first creation
        // pagingData is null and the history block shows.
        bindResults(pagingData)

        // Search type buttons
        val sansSerif = targetAllButton?.let { Typeface.create(it.typeface, Typeface.NORMAL) }
        val boldFace = targetAllButton?.let { Typeface.create(it.typeface, Typeface.BOLD) }

        targetAllButton?.apply { associateSearchType(this, this@SearchFragment, boldFace, sansSerif, SearchField.ALL) }
        targetFromButton?.apply { associateSearchType(this, this@SearchFragment, boldFace, sansSerif, SearchField.FROM) }
        targetToButton?.apply { associateSearchType(this, this@SearchFragment, boldFace, sansSerif, SearchField.TO) }
        targetSubjectButton?.apply { associateSearchType(this, this@SearchFragment, boldFace, sansSerif, SearchField.SUBJECT) }

        // Connecting listing and selection schemes

        searchViewModel.searchState.observe(viewLifecycleOwner) {
            searchData = it
            refreshListingAsync(it)
        }

        // Shows folders already received before the view was recreated, without waiting for the
        // LiveData.
        folders?.let {
            submitFolders(it)
        }
        searchViewModel.loadUnadjustedFolders().observe(viewLifecycleOwner) {
            submitFolders(it)
        }

        contactViewModel.getContactsLiveData().observe(viewLifecycleOwner) {
            this@SearchFragment.resultsAdapter.currentLabels = it
        }


        // Obtains search history
        searchViewModel.searchHistory.observe(viewLifecycleOwner) {
            // INVISIBLE rather than GONE keeps the clear button's space in the header when history
            // is empty.
            recentAdapter.items = it
            // Button for erasure of the history
            recentClearButton?.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
        recentClearButton?.setOnClickListener(this::onEraseHistoryClick)

        // Managing the result mail filter & associated displays
        searchViewModel.searchState.observe(viewLifecycleOwner) {

            // A null state changes nothing. NONE shows the filters button, and any other filter
            // shows the label of that filter in its place.
            when (val filterType = it?.filterType) {
                null -> {
                }
                MailFilter.NONE -> {
                    // No filters displays the button to add
                    filtersButton?.visibility = View.VISIBLE
                    unfilterButton?.visibility = View.INVISIBLE
                }
                else -> {
                    // Filters applied - Displays the filter details (in place of the button)
                    filtersButton?.visibility = View.INVISIBLE
                    unfilterButton?.apply {
                        visibility = View.VISIBLE
                        val resId = when (filterType) {
                            MailFilter.UNREAD -> R.string.mailbox_filter_unread
                            MailFilter.ATTACHMENTS -> R.string.mailbox_filter_attachment
                            MailFilter.FAVORITES -> R.string.mailbox_filter_favorites
                            else -> 0
                        }
                        // Zero means no label is known for the filter, and the previous text is
                        // kept.
                        if (resId != 0) setText(resId)
                    }
                }
            }
        }

        // We configure the "filters" button that will actually show the options flap
        filtersButton?.setOnClickListener(this::onFiltersClick)

        // "Unread" filter
        filterUnreadButton?.setOnClickListener(this::onUnreadClick)
        // "Attachements" button
        filterAttachmentButton?.setOnClickListener(this::onAttachmentClick)
        // "Favorites" button
        filterFavoritesButton?.setOnClickListener(this::onFavoritesClick)
        // Clicking outside the filters box will close it
        filtersBackground?.setOnClickListener(this::onBackdropClick)
        // "Unfilter" button will remove the filter from the view
        unfilterButton?.setOnClickListener(this::onUnfilterClick)

        // Intercepting text input from the search field
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each text change sends the keyword to the view model. A blank keyword closes the
            // filters, shows the history and turns off loading more. Otherwise results show and
            // loading more is allowed from three characters: "ab" gives false, "abc" gives true.
            override fun afterTextChanged(s: Editable?) {
                val searchedText = s?.toString()?:""
                val finalSearchedText = searchedText
                searchViewModel.setKeyword(finalSearchedText)

                when {
                    s.isNullOrBlank() -> {
                        // When the search text is empty we cannot expecet any result
                        setFilterVisible(false)
                        resultsGroup?.visibility = View.GONE
                        recentGroup?.visibility = View.VISIBLE
                        resultsAdapter.allowMore = false
                        resultsCount?.text = ""
                    }
                    else -> {
                        // But with "something" as a keyword, we should associate results, whose pagination will decide to display the footer or not
                        recentGroup?.visibility = View.GONE
                        resultsGroup?.visibility = View.VISIBLE
                        resultsAdapter.allowMore = s.length >= 3
                    }
                }
            }

        })
        inputEditText?.setOnEditorActionListener { input, actionId, event -> onEditorAction(input, actionId, event) }
        inputEditText?.setOnFocusChangeListener { input, hasFocus -> onInputFocusChanged(input, hasFocus) }

        // Clearing search input
        inputLayout?.setEndIconOnClickListener(this::onClearInputClick)

        // "Cancel" leaves the search screen
        cancelButton?.setOnClickListener(this::onCancelClick)


        mailboxViewModel.getTabletModeLiveData().observe(viewLifecycleOwner) {
            // Two-pane needs both the setting to be true and a tablet layout; a null value counts
            // as false.
            val twoPane = it == true && ViewUtils.isTabletLayout(requireContext())
            setTwoPaneMode(twoPane)
            // The list pane is fixed at paneWidthPx in two-pane mode and otherwise fills its
            // parent.
            slidingPaneLayout.getChildAt(0).layoutParams.width = if (twoPane) paneWidthPx else ViewGroup.LayoutParams.MATCH_PARENT
            tabletDivider?.visibility = if (twoPane) View.VISIBLE else View.GONE
        }
        // Resubmitting the current keyword
        searchViewModel.resubmitKeyword()
    }

    override fun setListPaneHidden(value: Boolean) {
        super.setListPaneHidden(value)
    }

    override fun dismissGenericDialog() {
        searchState.update { ScreenState.Hidden }

    }

    override fun getAvailableActions(): List<ActionKind> {
        // Actions come from the adapter's current selection.
        return resultsAdapter.selectionHelper.availableActions
    }

    /**
     * Filters on each call, so a change of isNewsletterEnabled takes effect at the next call
     * without submitting the folders again.
     */
    override fun getFolders(): List<Folder> {
        // The list is empty until folders have been received. Otherwise it contains only the
        // folders that pass canReceiveFrom for the current newsletter state.
        return folders?.filter { folder ->
            folder.isDiffusable("", isNewsletterEnabled)
        }?: emptyList()
    }
}

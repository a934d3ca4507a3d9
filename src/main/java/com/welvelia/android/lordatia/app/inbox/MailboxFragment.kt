/*
 * Shows one mail folder as a paged, filterable list with an optional mail-detail pane beside it.
 * onActivityCreated picks the folder name into folderArg from the "bks_fi" argument, the
 * newsletter setting and the previously shown folder. updateFolders then resolves folderArg to a
 * Folder and assigns currentFolder, whose setter rewires the folder-properties and native-ad
 * observers. Each filter emission supplies a PagingListing that setHeaderListing streams into
 * listAdapter, stacked under header rows in a ConcatAdapter. folderArg, currentFolder,
 * activeFilter and selectedHeader persist across view recreation, and every LiveData observer is
 * bound to viewLifecycleOwner.
 */
package com.welvelia.android.lordatia.app.inbox

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.UiThread
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.dalrera.android.services.common.api.data.Event
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.ExternalAccountModel
import telredor.list.ExternalAccountListViewModel
import app.mail.DialogUtils
import app.mail.DialogCancelListener
import app.mail.FadeItemAnimator
import app.mail.MailListFragment
import app.mail.PagingListing
import app.mail.getMailCreationTitleRes
import common.getVisibleHeight
import app.contacts.ContactViewModel
import mail.model.ComposeType
import mail.model.Folder
import data.FolderProperties
import mail.model.Mail
import mail.model.MailFilter
import mail.model.Action
import mail.model.ActionKind
import androidx.paging.PagingData
import app.view.ViewUtils
import app.networkhealth.ActionViewModel
import app.networkhealth.FragmentMenuDelegate
import app.networkhealth.BundleArgs
import app.ui.custom.ScreenState
import app.core.ToolbarHost
import app.mailbox.EmptyingFolderAdapter
import mailbox.FolderInfoAdapter
import app.mailbox.MailboxAdapter
import app.mailbox.NativeAdAdapter
import mail.model.CommercialNativeAdData
import app.mailbox.MailboxViewModel
import app.mailbox.NewsBannerAdapter
import app.mailbox.RefreshDateAdapter
import app.theme.MailTheme
import analytics.Analytics
import java.text.MessageFormat
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Acts as the ToolbarHost by exposing the toolbar bound in bindViews, while the list and detail
 * panes come from MailListFragment.
 */
class MailboxFragment : MailListFragment(), ToolbarHost {

    companion object {
        private val LOG = LoggerFactory.getLogger(MailboxFragment::class.java)
    }

    /**
     * The menu provider is registered through this delegate in onListPaneViewCreated and removed
     * in onDestroyView.
     */
    private val menuHostHelper: FragmentMenuDelegate by lazy { FragmentMenuDelegate(this) }
    /**
     * Taken from the hosting activity, so the host must be a LordaTiaAppActivity or the first
     * access throws a ClassCastException.
     */
    internal val sharedViewModel: ActionViewModel by lazy {
        (activity as LordaTiaAppActivity).actionViewModel
    }
    /**
     * Scoped to this fragment but built with the activity's default factory, so each
     * MailboxFragment instance gets its own MailboxViewModel.
     */
    internal val mailboxViewModel: MailboxViewModel by viewModels(factoryProducer = {
        requireActivity().defaultViewModelProviderFactory
    })
    private val contactViewModel: ContactViewModel by viewModels(factoryProducer = {
        requireActivity().defaultViewModelProviderFactory
    })
    private val accountViewModel: ExternalAccountListViewModel by viewModels(factoryProducer = {
        requireActivity().defaultViewModelProviderFactory
    })

    // ---------------------------------
    // Views
    // ---------------------------------

    private var composeView: ComposeView? = null

    /**
     * Every view reference stays null until bindViews runs, which is why all uses go through safe
     * calls.
     */
    private var appBarLayout: AppBarLayout? = null
    private var unreadCountText: TextView? = null
    private var filterUnreadButton: TextView? = null
    private var filterAttachmentButton: TextView? = null
    private var filterFavoritesButton: TextView? = null
    private var filtersBackground: View? = null
    private var tabletDivider: View? = null
    private var filterButton: TextView? = null
    private var unfilterButton: TextView? = null
    private var composeButton: FloatingActionButton? = null

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    private var emptyListLayout: ConstraintLayout? = null
    private var emptyListText: TextView? = null
    private var emptyListIcon: ImageView? = null

    // ---------------------------------
    // Data
    // ---------------------------------

    private val menuProvider = object : MenuProvider {

        // Switches the header between the filter button and an unfilter chip naming the active
        // filter. In selection mode no menu is inflated, and only the unfilter chip is hidden.
        // Example: activeFilter UNREAD hides filterButton and shows unfilterButton with the unread
        // label.
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            unfilterButton?.visibility = View.GONE
            if (!isSelectionMode()) {
                menuInflater.inflate(R.menu.mail_folder_menu, menu)
                if (activeFilter != MailFilter.NONE) {
                    filterButton?.visibility = View.GONE
                    unfilterButton?.apply {
                        visibility = View.VISIBLE
                        when (activeFilter) {
                            MailFilter.UNREAD -> setText(R.string.mailbox_filter_unread)
                            MailFilter.ATTACHMENTS -> setText(R.string.mailbox_filter_attachment)
                            MailFilter.FAVORITES -> setText(R.string.mailbox_filter_favorites)
                            else -> {}
                        }
                    }
                } else {
                    filterButton?.visibility = View.VISIBLE
                }
            }
        }

        // Returning false lets other handlers process every item click.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return false
        }
    }

    /**
     * This drives the actions shown on the selection, which start hidden.
     */
    val uiState = MutableStateFlow<ScreenState>(ScreenState.Hidden)

    // ---------------------------------
    // Fragment Life Cycle
    // ---------------------------------

    private val backPressCallback = object : OnBackPressedCallback(false) {
        // Returns to the default folder, which is VF_pertinent when the newsletter filter is on
        // and SF_INBOX otherwise. If folders are not loaded yet, or the target is missing, it
        // returns without navigating, although the back press is still consumed.
        override fun handleOnBackPressed() {
            val destFolderName = if (isPertinent) "VF_pertinent" else "SF_INBOX"

            val folder = folders?.find { it.functionalName == destFolderName } ?: return
            val navController = findNavController()
            val mailArgs = BundleArgs.folderArgs(folder.functionalName, folder.type?.id)
            // Popping mailbox_fragment inclusively replaces this mailbox entry instead of stacking
            // a second one on the back stack.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.mailbox_fragment, inclusive = true)
                .build()

            // Any exception thrown by navigate is caught and dropped, so the current screen stays
            // as it is.
            try {
                navController.navigate(R.id.mailbox_fragment, mailArgs, navOptions, null)
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment lifecycle. The callback starts disabled and is only
        // switched on in onResume.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreateDetailPaneNavHostFragment(): NavHostFragment {
        return super.onCreateDetailPaneNavHostFragment()
    }

    override fun onCreateListPaneView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a non-null container, inflate attaches the layout to it, and compose_view is then
        // looked up from the returned view.
        val rootView = inflater.inflate(R.layout.mailbox_fragment, container)
        // The !! makes a layout without compose_view fail right here.
        val composeView = rootView.findViewById<ComposeView>(R.id.compose_view)!!
        composeView.setContent {
            MailTheme {
                ComposeStateContent()
            }
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is initialised and given the current configuration before any data or labels
        // reach it.
        listAdapter.initialize()
        listAdapter.onConfigurationChanged(resources.configuration)
        activity?.window?.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.theme_color_material3_surface, null)

        // This flag picks the default folder name and the counterpart folder lookups, so it has to
        // be read before folderArg is chosen.
        isPertinent = mailboxViewModel.isNewsletterFilterEnabled()
        // The "bks_fi" argument wins. Without it the default follows the newsletter setting.
        folderArg = folderArgument ?: if (isPertinent) "VF_pertinent" else "SF_INBOX"
        // Asking again for the folder already shown switches to its counterpart. Example:
        // currentFolder SF_INBOX with isPertinent true resolves to the pertinent folder.
        if (folderArg == currentFolder?.functionalName) {
            findCounterpartFolder()?.let { folderArg = it.functionalName }
        }

        // Three cases follow. A return to VF_newsletter with the filter off falls back to
        // SF_INBOX. A new folder is accepted, except that VF_newsletter reached from SF_INBOX or
        // VF_pertinent keeps the previous folder. An unchanged folder resubmits the existing
        // listing. Example: previous "SF_INBOX" and folderArg "VF_newsletter" leaves folderArg
        // "SF_INBOX" without reassigning currentFolder.
        val previous = previousFolder
        if (folderArg == previous && previous == "VF_newsletter" && !isPertinent) {
            folderArg = "SF_INBOX"
            previousFolder = "SF_INBOX"
            currentFolder = folders?.firstOrNull { it.functionalName == folderArg }
            newsBannerAdapter.setBannerVisible(folderArg == "VF_pertinent")
        } else if (folderArg != previous) {
            if (folderArg == "VF_newsletter" && (previous == "SF_INBOX" || previous == "VF_pertinent")) {
                folderArg = previous
            } else {
                previousFolder = folderArg
                currentFolder = folders?.firstOrNull { it.functionalName == folderArg }
            }
            newsBannerAdapter.setBannerVisible(folderArg == "VF_pertinent")
        } else if (::headerListing.isInitialized) {
            setHeaderListing(headerListing)
        }

        // A filter change clears the selection. activeFilter is set before getMailsForFolder so
        // the new listing uses the new filter, and the options menu is invalidated so the unfilter
        // chip is redrawn. The empty-folder row shows only for an emptiable folder with no filter.
        mailboxViewModel.filterLiveData.observe(viewLifecycleOwner) { state ->
            emptyFolderAdapter.setVisible(canEmptyFolder && MailFilter.NONE == state.filterType)
            if (activeFilter != state.filterType) {
                selectedHeader = null
            }
            activeFilter = state.filterType
            state.folder?.let { folder ->
                val listing = mailboxViewModel.getMailsForFolder(folder, activeFilter, true)
                selectedHeader = null
                setHeaderListing(listing)
            }
            activity?.invalidateOptionsMenu()
        }

        // Folders cached from an earlier view are applied right away, before inboxFoldersLiveData
        // emits.
        folders?.let { updateFolders(it) }

        mailboxViewModel.inboxFoldersLiveData.observe(viewLifecycleOwner) { folders ->
            folders?.let { updateFolders(it) }
        }

        contactViewModel.getContactsLiveData().observe(viewLifecycleOwner) {
            listAdapter.currentLabels = it
        }

        // A tap on filtersBackground only closes the filter flap. The unfilter chip clears the
        // filter itself.
        filterUnreadButton?.setOnClickListener(::onUnreadFilterClicked)
        filterAttachmentButton?.setOnClickListener(::onAttachmentFilterClicked)
        filterFavoritesButton?.setOnClickListener(::onFavoritesFilterClicked)
        filtersBackground?.setOnClickListener(::onUnfilterClicked)
        unfilterButton?.setOnClickListener(::onFilterNoneClicked)
        filterButton?.setOnClickListener(::onFilterButtonClicked)

        accountViewModel.telreDor.observe(viewLifecycleOwner) {
            telreDor = it
        }

        // The news banner observer is registered only if the folder chosen above is VF_pertinent
        // at this point.
        if (folderArg == "VF_pertinent") {
            mailboxViewModel.newsBannerInfoLiveData.observe(viewLifecycleOwner) { banner ->
                banner?.let { newsBannerAdapter.setPromoData(it) }
            }
        }

        // Later assignments to currentFolder or activeFilter replace this value with
        // canPullToRefresh() via updateRefreshEnabled.
        refreshLayout?.isEnabled = folderArg != "INTERNAL_OUTGOING"

        // A change of the newsletter setting moves the list to the counterpart folder. The
        // currentFolder setter then rewires that folder's observers.
        mailboxViewModel.getNewsletterFilterLiveData().observe(viewLifecycleOwner) { enabled ->
            enabled?.let {
                isPertinent = it
                listAdapter.isNewsletterEnabled = it
                findCounterpartFolder()?.let { folder ->
                    currentFolder = folder
                    folderArg = folder.functionalName
                    newsBannerAdapter.setBannerVisible(folder.isPertinent())
                }
            }
        }

        mailboxViewModel.getContactEmailsLiveData().observe(viewLifecycleOwner) { labels ->
            labels?.let { listAdapter.labels = it }
        }

        // Stops the spinner and shows the refresh date only when the current folder has an entry
        // with a non-null lastRefreshDate. Otherwise it returns without changing anything.
        mailboxViewModel.folderPropertiesLiveData.observe(viewLifecycleOwner) { folderRevisionDates ->
            val folderName = currentFolder?.functionalName ?: return@observe
            val lastRefreshDate = folderRevisionDates.firstOrNull { it.functionalName == folderName }
                ?.lastRefreshDate ?: return@observe
            refreshLayout?.isRefreshing = false
            refreshDateAdapter.setRefreshDate(lastRefreshDate)
        }
    }

    override fun onListPaneViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onListPaneViewCreated(view, savedInstanceState)
        // Must run first, because every step below uses the bound views.
        bindViews(view)
        viewCreated = true

        recyclerView?.let {
            with(it) {
                layoutManager = ListLayoutManager(context)
                // The adapter order is the row order: refresh date, empty-folder action, news
                // banner, folder info, the native ad, then the mails.
                adapter = ConcatAdapter(refreshDateAdapter, emptyFolderAdapter, newsBannerAdapter, folderInfoAdapter, loadingAdapter, listAdapter)
                itemAnimator = FadeItemAnimator()
            }
        }

        // Started after the adapter is attached so that load states drive the spinner and the
        // empty state.
        observeLoadingState()

        // The root view takes focus so that onKeyBack receives hardware back keys.
        view.run {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(::onKeyBack)
        }

        composeButton?.setOnClickListener(::onComposeClicked)

        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener(::onAppBarOffsetChanged))

        refreshLayout?.let {
            with(it) {
                setColorSchemeResources(R.color.theme_color_material3_on_surface)
                setProgressBackgroundColorSchemeResource(R.color.theme_color_material3_surface)
            }
        }

        // The menu provider is active only while the view lifecycle is at least RESUMED.
        menuHostHelper.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Two-pane mode needs both the setting and a tablet layout. The list pane gets paneWidthPx
        // in two-pane mode and full width otherwise. In single-pane mode drafts close the detail
        // pane.
        mailboxViewModel.getTabletModeLiveData().observe(viewLifecycleOwner) { enabled ->
            val tabletMode = enabled && ViewUtils.isTabletLayout(requireContext())
            setTwoPaneMode(tabletMode)
            slidingPaneLayout.getChildAt(0).layoutParams.width =
                if (tabletMode) paneWidthPx else ViewGroup.LayoutParams.MATCH_PARENT
            if (folderArg == "SF_DRAFT" && !tabletMode) {
                slidingPaneLayout.closePane()
            }
            tabletDivider?.visibility = if (tabletMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns null before bindViews or after the app bar is gone.
     */
    fun getAppBarHeight(): Int? {
        return appBarLayout?.let { getVisibleHeight(it) }
    }

    override fun getSelectionAdapter(): MailboxAdapter = listAdapter

    /**
     * viewCreated is true only between onListPaneViewCreated and onPause. The first resume of a
     * new view scrolls to selectedHeader if it is loaded. A later resume of the same view
     * refreshes the adapter instead.
     */
    override fun onResume() {
        super.onResume()
        if (viewCreated) {
            val items = listAdapter.snapshot().items
            if (items.contains(selectedHeader)) {
                recyclerView?.scrollToPosition(items.indexOf(selectedHeader))
            }
        } else {
            listAdapter.refresh()
        }
        // The back callback is enabled only away from the two default folders, so back from those
        // leaves the fragment as usual.
        backPressCallback.isEnabled = folderArg != "SF_INBOX" && folderArg != "VF_pertinent"
    }

    /**
     * Drops the old folder-properties observer before adding a new one, which keeps repeated
     * starts from stacking observers.
     */
    override fun onStart() {
        super.onStart()
        currentFolder?.let { folder ->
            folderLiveData?.removeObservers(viewLifecycleOwner)
            folderLiveData = mailboxViewModel.getFolderProperties(folder).also {
                it?.observe(viewLifecycleOwner) { properties ->
                    folderInfoAdapter.setFolderProperties(properties)
                }
            }
            mailboxViewModel.updateCurrentFolder(folder)
        }
    }

    /**
     * Clearing viewCreated makes the next onResume refresh the list, and back handling stays off
     * while paused.
     */
    override fun onPause() {
        super.onPause()
        viewCreated = false
        backPressCallback.isEnabled = false
    }

    /**
     * Detaching the adapter and cancelling the load-state collector stop list updates for the
     * destroyed view. The adapters themselves are lazy fields and are reused by the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
        loadingStateJob?.cancel()
        loadingStateJob = null
        menuHostHelper.removeMenuProvider(menuProvider)
    }

    /**
     * The banner is destroyed before super.onDestroy. The back callback is removed explicitly,
     * even though it was registered with this lifecycle.
     */
    override fun onDestroy() {
        listAdapter.destroyBanner()
        backPressCallback.remove()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        listAdapter.onConfigurationChanged(newConfig)
    }

    /**
     * Requires nestedScroll to be bound inside a CoordinatorLayout, since the non-null cast throws
     * otherwise. Removing the behavior stops the content from being offset under the hidden app
     * bar.
     */
    fun hideAppBar() {
        (nestedScroll?.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
        nestedScroll?.requestLayout()
        appBarLayout?.visibility = View.GONE
        collapsingToolbar?.visibility = View.GONE
    }

    fun showAppBar() {
        // Restores the scrolling behavior so the content sits below the app bar again. This does
        // nothing if nestedScroll is not bound.
        nestedScroll?.layoutParams?.let {
            (it as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.ScrollingViewBehavior()
            nestedScroll?.requestLayout()
        }
        appBarLayout?.visibility = View.VISIBLE
        collapsingToolbar?.visibility = View.VISIBLE
    }

    /**
     * With the detail locked, clearing selectedHeader makes its setter open an empty detail.
     * Otherwise an open pane is closed by dispatching a back press.
     */
    override fun onDataRefresh() {
        if (isDetailLocked()) {
            selectedHeader = null
        } else if (slidingPaneLayout.isOpen) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun deleteMessages(mailPkIds: List<Long>) {
        sharedViewModel.removeMails(mailPkIds)
    }

    override fun applyActionToMessages(actionList: List<Action>) {
        sharedViewModel.performActions(actionList)
    }

    /**
     * ScreenState.Hidden in uiState hides the selection actions, and any ShowingActions value
     * shows them.
     */
    override fun setActions(actions: ScreenState.ShowingActions) {
        uiState.update { actions }
    }

    override fun dismissGenericDialog() {
        uiState.update { ScreenState.Hidden }
    }

    override fun onSelectionModeChanged(enabled: Boolean) {
        super.onSelectionModeChanged(enabled)
    }

    override fun getAvailableActions(): List<ActionKind> {
        // A null currentFolder offers no actions.
        return currentFolder?.getAvailableActions() ?: emptyList()
    }

    override fun getFolders(): List<Folder> {
        // Move targets are filtered against the folder shown and the newsletter setting, and an
        // empty list is returned before folders load.
        return folders?.filter { it.isDiffusable(folderArg, isPertinent) } ?: emptyList()
    }

    @UiThread
    fun composeIfPossible(header: Mail, type: ComposeType) {
        // The analytics event is sent only when the compose type has a title resource.
        getMailCreationTitleRes(type)?.let { labelRes ->
            Analytics.get().track(
                Event.a()
                    .u()
                    .i(getString(labelRes))
                    .x(getString(R.string.mail_user_action_value_from_list))
                    .h()
            )
        }
        // A mail whose body is already present opens the composer at once. Otherwise the body is
        // loaded first behind a progress dialog.
        if (header.hasBody()) {
            navigateTo(type, header.mailPkId)
        } else {
            // Runs in the fragment's lifecycleScope, so the load outlives a view recreation but
            // not the fragment.
            lifecycleScope.launch {
                val loadingDialog = DialogUtils.createProgressDialogForFragment(this@MailboxFragment)
                val result = mailboxViewModel.loadMailAsync(header.mailPkId).await()
                // Idle opens the composer. Failure offers to continue without the content. Any
                // other result closes the progress dialog without navigating.
                if (result is Idle) {
                    navigateTo(type, header.mailPkId)
                }
                if (result is Failure) {
                    val activity = requireActivity()
                    val inflater = LayoutInflater.from(activity)
                    val dialog = BottomSheetDialog(activity)
                    dialog.setContentView(inflater.inflate(R.layout.dialog_confirm_bottom_sheet, null))
                    dialog.behavior.peekHeight = 1000
                    dialog.findViewById<TextView>(R.id.bs_title_tv)?.apply {
                        visibility = View.VISIBLE
                        text = context.getString(R.string.error_draft_missing_content)
                    }
                    dialog.findViewById<Button>(R.id.bs_action1_btn)?.apply {
                        visibility = View.VISIBLE
                        text = context.getString(R.string.btn_continue)
                        setOnClickListener {
                            navigateTo(type, header.mailPkId)
                            dialog.dismiss()
                        }
                    }
                    dialog.findViewById<Button>(R.id.bs_cancel_btn)?.apply {
                        visibility = View.VISIBLE
                        setOnClickListener(DialogCancelListener(dialog))
                    }
                    DialogUtils.showDialogIfAlive(dialog, activity)
                }
                // Reached after either branch, once await has returned.
                DialogUtils.dismissIfAlive(loadingDialog, this@MailboxFragment.activity)
            }
        }
    }

    // ---------------------------------
    // Internal
    // ---------------------------------
    private var viewCreated = false
    /**
     * Last folder name accepted in onActivityCreated, kept across view recreation to spot
     * newsletter round trips.
     */
    private var previousFolder: String? = null
    private var loadingStateJob: Job? = null
    /**
     * Set by the first setHeaderListing. Callers test isInitialized because no listing exists
     * before the first filter emission.
     */
    private lateinit var headerListing: PagingListing<Mail>
    /**
     * The coroutine that currently feeds listAdapter. It is replaced each time setHeaderListing
     * runs.
     */
    private var listingJob: Job? = null
    private var folders: List<Folder>? = null
    /**
     * Kept so the previous folder's observer can be removed before a new folder is observed.
     */
    private var folderLiveData: LiveData<FolderProperties>? = null

    private var commercialLiveData: LiveData<CommercialNativeAdData?>? = null

    /**
     * Every assignment pushes the value to the view model, updates pull-to-refresh and redraws the
     * menu. Only a non-null folder with a new functional name clears the selection and rewires the
     * property and ad observers. That branch needs the view to exist, because it uses
     * viewLifecycleOwner. Example: reassigning the same folder with new counts skips the rewiring.
     */
    internal var currentFolder: Folder? = null
        set(value) {
            mailboxViewModel.setCurrentFolder(value)

            if (value != null && value.functionalName != field?.functionalName) {
                selectedHeader = null
                folderLiveData?.removeObservers(viewLifecycleOwner)
                folderLiveData = mailboxViewModel.getFolderProperties(value).also {
                    it?.observe(viewLifecycleOwner) { properties ->
                        folderInfoAdapter.setFolderProperties(properties)
                    }
                }
                commercialLiveData?.removeObservers(viewLifecycleOwner)
                commercialLiveData = mailboxViewModel.getCommercialDataLiveData(value).also {
                    // A new observer is built for each folder so ad data is tied to the folder it
                    // was requested for.
                    val nativeAdObserver = NativeAdObserver(value, this)
                    it.observe(viewLifecycleOwner) { ad -> nativeAdObserver(ad) }
                }
                mailboxViewModel.updateCurrentFolder(value)
                listAdapter.selectedFolder = value
            }
            field = value
            updateRefreshEnabled()
            activity?.invalidateOptionsMenu()
        }

    // Folder functional name currently displayed by this list
    internal lateinit var folderArg: String

    private var telreDor = listOf<ExternalAccountModel>()

    /**
     * In detail-locked mode every assignment opens the detail, including null and a repeat of the
     * same mail.
     */
    internal var selectedHeader: Mail? = null
        set(value) {
            field = value
            if (isDetailLocked()) {
                openMailDetail(value?.mailPkId)
            }
        }

    /**
     * The empty lambda means taps on this row do nothing.
     */
    internal val loadingAdapter: NativeAdAdapter by lazy { NativeAdAdapter {} }

    /**
     * Built lazily because its handlers wrap this fragment and it needs mailboxViewModel.
     */
    internal val listAdapter by lazy {
        MailboxAdapter(
            MailSelectionHandler(this),
            ComposeIfPossibleReference(this),
            MailItemSelectionHandler(this),
            mailboxViewModel
        )
    }
    private val refreshDateAdapter: RefreshDateAdapter by lazy { RefreshDateAdapter() }
    private val emptyFolderAdapter: EmptyingFolderAdapter by lazy { EmptyingFolderAdapter() }
    private val newsBannerAdapter: NewsBannerAdapter by lazy {
        NewsBannerAdapter(NewsletterBannerAction(this))
    }
    private val folderInfoAdapter: FolderInfoAdapter by lazy {
        FolderInfoAdapter { mailboxViewModel.onFolderInfoClicked() }
    }

    /**
     * A change re-evaluates pull-to-refresh. In detail-locked mode it also reopens the detail so
     * the detail shows the new filter.
     */
    private var activeFilter: MailFilter = MailFilter.NONE
        set(value) {
            field = value
            updateRefreshEnabled()
            if (isDetailLocked()) {
                openMailDetail(selectedHeader?.mailPkId)
            }
        }

    /**
     * Read once from the arguments. Later navigations create a new fragment with new arguments.
     */
    private val folderArgument: String? by lazy { arguments?.getString("bks_fi") }

    private var isPertinent = false
    /**
     * Set only by updateFolders. The filter observer reads it to decide whether the empty-folder
     * row may show.
     */
    private var canEmptyFolder: Boolean = false

    private fun updateRefreshEnabled() {
        // Does nothing before bindViews because refreshLayout is null.
        refreshLayout?.isEnabled = canPullToRefresh()
    }

    /**
     * Cancels any earlier collector so only one collector reacts to load states. It runs in the
     * view lifecycle scope, which ends with the view.
     */
    private fun observeLoadingState() {
        loadingStateJob?.cancel()
        loadingStateJob = viewLifecycleOwner.lifecycleScope.launch {
            listAdapter.loadStateFlow.collectLatest { loadStates ->
                LoadStateObserver(this@MailboxFragment).invoke(loadStates)
                // Append and prepend loads leave the spinner running. Only a finished or failed
                // refresh stops it and re-evaluates the empty state.
                if (loadStates.refresh !is LoadState.Loading) {
                    stopRefreshing()
                    updateEmptyState()
                }
            }
        }
    }

    /**
     * Returns early when folderArg is not among the folders, leaving the title and counters
     * unchanged. The folders are stored first so menus and move targets still see the new list.
     */
    private fun updateFolders(folders: List<Folder>) {
        listAdapter.folders = folders
        this.folders = folders

        if (isSelectionMode()) {
            activity?.invalidateOptionsMenu()
        }

        val folder = folders.firstOrNull { folderArg == it.functionalName } ?: return
        currentFolder = folder

        var title = folder.getDisplayLabel(resources)
        var separator = ""
        // The main inbox and the main pertinent folder share the mailbox title. The subtitle stays
        // empty when there is at most one external pertinent folder and at most one external
        // inbox. Example: two isExternalInbox folders skip that case, and the subtitle becomes the
        // mailbox label or the account name.
        val subtitle = if (folder.isMainInbox || folder.isMainPertinent) {
            title = resources.getString(R.string.nav_folder_mailbox)
            if (folders.filter { it.isExternalPertinent }.size <= 1 && folders.filter { it.isExternalInbox }.size <= 1) {
                ""
            } else if (folder.isPertinent() || folder.isInbox()) {
                resources.getString(R.string.nav_folder_mailbox)
            } else {
                folder.accountName ?: ""
            }
        } else {
            ""
        }
        // The separator exists only when a subtitle follows, so a lone count has no trailing dash.
        if (!subtitle.isBlank()) {
            separator = " - "
        }

        toolbar?.title = title
        collapsingToolbar?.title = title

        // The count, the separator and the subtitle fill the three MessageFormat arguments.
        // Example: UNREAD with 5 unread mails and an empty subtitle gives arguments 5, "" and "".
        when (folder.counterType) {
            Folder.CounterType.ALL -> unreadCountText?.text = MessageFormat.format(
                resources.getString(R.string.box_email_count), folder.messagesCount, separator, subtitle
            )
            Folder.CounterType.UNREAD -> unreadCountText?.text = MessageFormat.format(
                resources.getString(R.string.box_unread_count), folder.unreadMessagesCount, separator, subtitle
            )
            Folder.CounterType.NONE -> unreadCountText?.text = subtitle
        }
        // Hidden when blank, for example CounterType.NONE with an empty subtitle.
        unreadCountText?.let {
            it.visibility = if (it.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        // Reset on each update, so a folder emptied to zero messages hides the row.
        canEmptyFolder = false
        // The callback builds the confirmation sheet each time the row is tapped. The confirm
        // button hands the folder and the dialog to DeleteSheetClickListener.
        emptyFolderAdapter.setFolder(title) {
            val activity = requireActivity()
            val inflater = LayoutInflater.from(activity)
            val dialog = BottomSheetDialog(activity)
            dialog.setContentView(inflater.inflate(R.layout.dialog_confirm_bottom_sheet, null))
            dialog.behavior.peekHeight = 1000
            dialog.findViewById<TextView>(R.id.bs_title_tv)?.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.dialog_confirm_empty_folder_title)
            }
            dialog.findViewById<Button>(R.id.bs_action1_btn)?.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.btn_confirmation)
                setOnClickListener(DeleteSheetClickListener(this@MailboxFragment, folder, dialog))
            }
            DialogUtils.showDialogIfAlive(dialog, activity)
        }
        // The row needs an emptiable folder that holds messages, and it shows only with no filter
        // active.
        if (folder.isEmptiable && folder.messagesCount > 0) {
            canEmptyFolder = true
            emptyFolderAdapter.setVisible(MailFilter.NONE == activeFilter)
        } else {
            emptyFolderAdapter.setVisible(false)
        }

        emptyListIcon?.setImageResource(folder.getIconRes())
        emptyListText?.text = folder.getEmptyMessage(resources)
        // Re-evaluated here because the message count used by updateEmptyState may have changed.
        updateEmptyState()
    }

    private fun setHeaderListing(listing: PagingListing<Mail>) {
        // A new or different listing first clears the adapter with empty paging data, but only
        // when pull-to-refresh is possible, and stops the old collector.
        if (!::headerListing.isInitialized) {
            if (canPullToRefresh()) {
                listAdapter.submitData(lifecycle, PagingData.empty())
            }
            headerListing = listing
        } else if (headerListing != listing) {
            listingJob?.cancel()
            listingJob = null
            if (canPullToRefresh()) {
                listAdapter.submitData(lifecycle, PagingData.empty())
            }
            headerListing = listing
        }

        // Multi-select is reconfigured on every call, including when the listing is unchanged.
        listAdapter.configureMultiSelect(
            headerListing.listAll,
            { isSelectionMode() },
            StartMultiSelectFunction(this),
            SelectAllFunction(this)
        )

        // The local copy keeps the coroutine tied to this listing, even if headerListing is
        // reassigned later.
        val currentListing = headerListing
        listingJob?.cancel()
        // Runs on the fragment lifecycle. collectLatest drops an outdated page batch when a newer
        // one arrives.
        listingJob = lifecycleScope.launchWhenCreated {
            currentListing.pagedList.collectLatest { listAdapter.submitData(it) }
        }

        // The pull-to-refresh listener is rebound to the listing passed in.
        refreshLayout?.setOnRefreshListener { onPullToRefresh(listing) }
    }

    /**
     * Maps the current folder to its other side of the newsletter split: inbox to pertinent when
     * isPertinent, and back otherwise, matching external folders by accountId. Returns null when
     * there is no current folder, no match, or the folder already sits on the target side.
     */
    private fun findCounterpartFolder(): Folder? {
        val folder = currentFolder ?: return null
        return if (isPertinent) {
            when {
                folder.isInbox() -> folders?.firstOrNull { it.isPertinent() }
                folder.isUnifiedInbox -> folders?.firstOrNull { it.isUnifiedPertinent }
                folder.isExternalInbox -> folders?.firstOrNull {
                    it.isExternalPertinent && folder.accountId == it.accountId
                }
                else -> null
            }
        } else {
            when {
                folder.isPertinent() || folder.isNewsletter() -> folders?.firstOrNull { it.isInbox() }
                folder.isUnifiedPertinent -> folders?.firstOrNull { it.isUnifiedInbox }
                folder.isExternalPertinent -> folders?.firstOrNull {
                    it.isExternalInbox && folder.accountId == it.accountId
                }
                else -> null
            }
        }
    }

    /**
     * A null currentFolder counts as refreshable because the check compares against true.
     */
    private fun canPullToRefresh() = activeFilter == MailFilter.NONE && currentFolder?.isLocalVirtual() != true

    private fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
        // The spinner and the refresh-date row are stopped together so they stay in step.
        refreshDateAdapter.setRefreshing(false)
    }

    @UiThread
    private fun toggleFilterVisibility() {
        // A GONE flap means it is opened. Any other state closes it.
        setFilterVisibility(filtersFlap?.visibility == View.GONE)
    }

    @UiThread
    private fun setFilterVisibility(visible: Boolean) {
        filtersContainer?.let {
            // The transition must begin before the visibility changes so the slide and the fade
            // are recorded. Without a bound container the views switch without animation.
            TransitionManager.beginDelayedTransition(it, TransitionSet().apply {
                ordering = TransitionSet.ORDERING_TOGETHER
                addTransition(Slide(Gravity.TOP).apply { filtersFlap?.let { v -> addTarget(v) } })
                addTransition(Fade().apply { filtersBackground?.let { v -> addTarget(v) } })
            })
        }
        filtersFlap?.visibility = if (visible) View.VISIBLE else View.GONE
        filtersBackground?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    internal fun openMailDetail(mailPkId: Long?) {
        // Popping to the start destination inclusively leaves only the new detail in the detail
        // pane's back stack. A null mailPkId is passed through to the detail arguments.
        val navController = detailPaneNavHostFragment.navController
        navController.navigate(R.id.mail_detail_fragment,
            BundleArgs.searchArgs(mailPkId, folderArg, activeFilter),
            NavOptions.Builder()
                .setPopUpTo(navController.graph.startDestinationId, inclusive = true)
                .build()
        )
        slidingPaneLayout.open()
    }

    internal fun updateEmptyState() {
        val folder = currentFolder
        // With no folder resolved, the empty layout shows the generic error text.
        if (folder == null) {
            emptyListText?.setText(R.string.dialog_error_generic_msg)
            emptyListLayout?.visibility = View.VISIBLE
        } else {
            // The layout shows only when both the folder count and the loaded mails are zero.
            // Example: messagesCount 3 with a filter matching nothing keeps it hidden.
            emptyListLayout?.visibility = if (folder.messagesCount > 0 || listAdapter.mailCount > 0) View.GONE else View.VISIBLE
        }
    }

    // ---------------------------------
    // Compose Parts
    // ---------------------------------

    @Composable
    private fun ComposeStateContent() {
        // Builds ComposeStateContent with this fragment and invokes the result inside the
        // composition.
        ComposeStateContent(this)()
    }

    // ---------------------------------
    // Views
    // ---------------------------------

    private fun bindViews(view: View) {
        // A missing id leaves the field null, and its later uses are then skipped through safe
        // calls.
        emptyListIcon = view.findViewById(R.id.empty_list_iv)
        emptyListText = view.findViewById(R.id.empty_list_tv)
        emptyListLayout = view.findViewById(R.id.empty_list_item)

        recyclerView = view.findViewById(R.id.mailbox_list_rv)
        composeButton = view.findViewById(R.id.mailbox_compose_btn)

        appBarLayout = view.findViewById(R.id.fragment_app_bar_layout)
        unreadCountText = view.findViewById(R.id.mailbox_unread_count_tv)

        filterUnreadButton = view.findViewById(R.id.mailbox_filter_unread_btn)
        filterAttachmentButton = view.findViewById(R.id.mailbox_filter_attachment_btn)
        filterFavoritesButton = view.findViewById(R.id.mailbox_filter_favorites_btn)
        filtersBackground = view.findViewById(R.id.mailbox_filters_bg)
        unfilterButton = view.findViewById(R.id.mailbox_unfilter_btn)

        filterButton = view.findViewById(R.id.mailbox_filter_btn)
        refreshLayout = view.findViewById(R.id.mailbox_refresh_srl)

        toolbar = view.findViewById(R.id.fragment_toolbar)
        collapsingToolbar = view.findViewById(R.id.fragment_collapsing_toolbar)
        filtersContainer = view.findViewById(R.id.mailbox_filters_container_fl)
        filtersFlap = view.findViewById(R.id.mailbox_filters_flap_ll)
        nestedScroll = view.findViewById(R.id.mailbox_nsv)
        tabletDivider = view.findViewById(R.id.divider_tablet_mode)
        composeView = view.findViewById(R.id.compose_view)
    }

    /**
     * Set in bindViews. updateFolders writes the folder title to it.
     */
    override var toolbar: Toolbar? = null

    /**
     * Null here because updateFolders sets the title text directly.
     */
    override val titleRes: Int? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var filtersContainer: FrameLayout? = null
    private var filtersFlap: LinearLayout? = null
    private var nestedScroll: NestedScrollView? = null

    private fun onKeyBack(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of back is consumed, and only in selection mode. Every other key event
        // propagates.
        if (isSelectionMode() && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitSelectionMode()
            return true
        }
        return false
    }

    private fun onComposeClicked(view: View) {
        Analytics.get().track(
            Event.a()
                .u()
                .i(getString(R.string.mail_user_action_new_mail))
                .h()
        )
        // Leaves selection mode before composing so selection actions do not linger behind the
        // composer.
        exitSelectionMode()

        // With the detail locked, the activity shows a compose dialog. Otherwise the compose
        // action is navigated to, and any navigation exception is ignored.
        if (isDetailLocked()) {
            (activity as LordaTiaAppActivity).showComposeDialog(null)
        } else {
            val navController = findNavController()
            try {
                navController.navigate(R.id.action_mail_compose, null, null, null)
            } catch (e: Exception) {
            }
        }
    }

    private fun onUnreadFilterClicked(view: View) {
        // The view model change reaches the filterLiveData observer, which swaps the listing. The
        // flap closes at once.
        mailboxViewModel.setFilterType(MailFilter.UNREAD)
        setFilterVisibility(false)
    }

    private fun onAttachmentFilterClicked(view: View) {
        mailboxViewModel.setFilterType(MailFilter.ATTACHMENTS)
        setFilterVisibility(false)
    }

    private fun onFavoritesFilterClicked(view: View) {
        mailboxViewModel.setFilterType(MailFilter.FAVORITES)
        setFilterVisibility(false)
    }

    private fun onUnfilterClicked(view: View) {
        setFilterVisibility(false)
    }

    private fun onFilterNoneClicked(view: View) {
        // Clears the filter without touching the flap, which is already closed while the chip is
        // shown.
        mailboxViewModel.setFilterType(MailFilter.NONE)
    }

    private fun onFilterButtonClicked(view: View) {
        lifecycleScope.launch {
            toggleFilterVisibility()
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Zero means the app bar is fully collapsed. Example: totalScrollRange 200 and
        // verticalOffset -200 give 0, so the count becomes INVISIBLE.
        if (abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
            unreadCountText?.visibility = View.INVISIBLE
        } else {
            unreadCountText?.visibility = View.VISIBLE
        }
    }

    private fun onPullToRefresh(headerListing: PagingListing<Mail>) {
        // The refresh-date row is marked refreshing here. It is cleared later by the load-state
        // collector or by the folder-properties observer.
        refreshDateAdapter.setRefreshing(true)
        Analytics.get().track(
            Event.a()
                .u()
                .i(getString(R.string.mail_user_action_pull_to_refresh))
                .h()
        )
        // The listing is refreshed before the adapter so the adapter's reload is served by that
        // listing.
        lifecycleScope.launchWhenCreated {
            headerListing.refresh()
            // The adapter reloads once the listing is marked for refresh: the first page is fetched again.
            listAdapter.refresh()
        }
        // The view model is told about the folder at once, without waiting for the refresh to
        // finish.
        currentFolder?.let { mailboxViewModel.updateCurrentFolder(it) }
    }

    /**
     * A LinearLayoutManager subclass that overrides nothing.
     */
    private class ListLayoutManager(context: Context) : LinearLayoutManager(context) {
    }
}

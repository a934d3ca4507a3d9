/*
 * Shows a paged mail list of mail rows and loading placeholders, with one shared ad banner view
 * that is moved into the row bound at a fixed position. Binding that row creates the banner if
 * needed, records the row as currentHolder and starts an ad load for the selected folder. The
 * listener classes then resize the banner and attach it to, or detach it from, currentHolder when
 * the load ends. Selection and multi-select are passed to a SelectionTracker and to callbacks set
 * through bindMultiSelect, and swipe state is kept per mail key. initialize resets the banner
 * state before the adapter serves a new view.
 */
package app.mailbox

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.mail.EncryptedConfig
import app.mail.admaxPageId
import app.mail.admaxPageIdValue
import app.mail.googlePageId
import bh.AdLoadListener
import bh.AdResizeCallback
import bh.AdUnit
import bh.DemandResult
import com.dalrera.android.services.common.api.data.Event
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.google.android.gms.ads.AdSize
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.inbox.AdmaxBidderAdapter
import com.smartadserver.android.library.ui.SASBannerView
import com.smartadserver.android.library.ui.SASRotatingImageLoader
import smartmodel.AdElement
import smartmodel.AdPlacement
import smartmodel.ParallaxAdElement
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mail.model.Action
import mail.model.ComposeType
import mail.model.Folder
import mail.model.Mail
import mail.model.MailError
import mail.model.SimpleContact
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Rows are compared with MailItemDiffCallback when new paging data arrives. The three action
 * lambdas are only stored and exposed here, while mailboxViewModel supplies the sync state and the
 * demand fetch used by the ad path.
 */
abstract class MailHeaderPagedListAdapter(
    val mailClickAction: (Mail) -> Unit,
    val replyForwardAction: (Mail, ComposeType) -> Unit,
    val applyStateAction: (Action) -> Unit,
    val mailboxViewModel: MailboxViewModel
) : PagingDataAdapter<Mail, RecyclerView.ViewHolder>(MailItemDiffCallback) {

    companion object {

        private val LOG = LoggerFactory.getLogger(MailHeaderPagedListAdapter::class.java)
    }

    /**
     * Set only by onConfigurationChanged; until then isPortrait checks isInitialized and treats
     * the screen as portrait.
     */
    lateinit var configuration: Configuration

    /**
     * With open-only-one set, opening one row's swipe layout closes any other open row.
     */
    private val swipeRevealHelper = ViewBinderHelper().apply {
        setOpenOnlyOne(true)
    }

    /**
     * The single banner view for the whole list, moved between holders' bannerParent containers.
     * It stays null until the banner row is first bound, and initialize sets it back to null.
     */
    private var bannerView: SASBannerView? = null

    /**
     * The holder last bound at the banner index. It may since have been rebound to another
     * position, which is why the listeners compare its bindingAdapterPosition before attaching the
     * banner.
     */
    private var currentHolder: MailViewHolder? = null

    /**
     * Weak references let discarded holders be collected. Entries are removed only by initialize,
     * and refreshHolders skips cleared ones.
     */
    private val holders = ArrayList<WeakReference<MailViewHolder>>()

    val selectionHelper = SelectionTracker(this)

    var showFolderLabel = false

    var isNewsletterEnabled = false

    var selectedFolder: Folder? = null

    private var lastBoundId = -1L

    var folders: List<Folder>? = null

    var labels: List<MailError>? = null
        set(value) {
            // The equality check avoids rebinding every row when the same list is assigned again.
            // notifyItemRangeChanged(0, itemCount) rebinds all rows, placeholders included.
            if (field != value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }
        }

    var currentLabels: Map<String, SimpleContact> = emptyMap()
        set(value) {
            if (field != value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }
        }

    /**
     * property for current page listing action
     */
    lateinit var listAll: ((List<Mail>) -> Unit) -> Unit

    /**
     * These three stay null until bindMultiSelect runs. While null, isMultiSelectAllowed returns
     * false, and startMultiSelect and notifySelectAll do nothing.
     */
    private var multiSelectModeProvider: (() -> Boolean)? = null

    private var startMultiSelectAction: (() -> Unit)? = null

    private var setSelectAllAction: ((Boolean) -> Unit)? = null

    /**
     * Define que l'on quitte le mode sélection multiple
     */
    open fun onPageVisibility(newPageVisible: Boolean) {
        // Leaving the page drops the selection. refreshHolders runs in both cases so that live
        // rows redraw their selection state.
        if (!newPageVisible) {
            selectionHelper.clearSelection()
        }
        refreshHolders()
    }

    fun clearSelection() {
        selectionHelper.clearSelection()
    }

    fun resetSwipeState() {
        // Opens a fixed key that is unlike the keys rows bind with (mailKey values or NO_ID).
        // Because the helper allows only one open layout, opening this key is how any open mail
        // row gets closed.
        swipeRevealHelper.openLayout("nrvnqsr$$##")
    }

    /**
     * Becomes true when an ad load succeeds or demand fetch succeeds. updateBannerSize applies a
     * height only while it is true, and a new page id or initialize resets it.
     */
    var bannerLoaded = false

    /**
     * The height computed by the resize callback. When null, bannerDefaultHeight is used as the
     * lower bound in updateBannerSize.
     */
    private var bannerHeight: Int? = null

    /**
     * Holds the page id value of the last ad request, despite its name. When a bind repeats the
     * same value, bindAdForMail returns without reloading.
     */
    private var lastBannerMailId = -1L

    /**
     * Receives load results from the banner view itself. It tracks view and click analytics with a
     * parallax flag. On failure it retries through the AdUnit while a sync is in progress, and
     * otherwise hides the banner.
     */
    class SasBannerListener(
        private val banner: SASBannerView,
        private val adapter: MailHeaderPagedListAdapter,
        private val adUnit: AdUnit) : SASBannerView.BannerListener {

        /**
         * Set on every successful load and read by onBannerAdClicked to choose the click event
         * name.
         */
        private var parallax = false

        companion object {

            /**
             * Binds the banner view if the current holder is at the banner position
             */
            fun showBannerOnLoad(adapter: MailHeaderPagedListAdapter) {
                val currentHolder = adapter.currentHolder
                if (currentHolder != null) {
                    val isCurrentHolderInBlockPosition =
                        currentHolder.bindingAdapterPosition == adapter.getBannerIndex()
                    // The banner is placed only if the recorded holder is still bound at the
                    // banner index when the load finishes.
                    if (isCurrentHolderInBlockPosition) {
                        adapter.bindBannerToHolder(currentHolder, true)
                    }
                }
            }

            fun resizeBanner(adapter: MailHeaderPagedListAdapter, banner: SASBannerView) {
                adapter.bannerView?.also {
                    // Passes the shared view's own optimal height, so updateBannerSize does not
                    // fall back to the default.
                    adapter.updateBannerSize(banner, it.getOptimalHeight())
                }
            }

            fun hideBannerOnFailure(adapter: MailHeaderPagedListAdapter) {
                adapter.currentHolder?.also {
                    adapter.bindBannerToHolder(it, false)
                }
            }

            fun retryBannerLoad(adUnit: AdUnit,
                                adapter: MailHeaderPagedListAdapter,
                                banner: SASBannerView
            ) {
                // Swapping in AdBannerListener routes the retried load's outcome to onAdLoaded and
                // onAdFailedToLoad instead of this listener.
                adUnit.listener = AdBannerListener(adapter, banner)
                adUnit.load()
            }
        }

        override fun onBannerAdLoaded(bannerView: SASBannerView, adElement: AdElement) {
            parallax = adElement is ParallaxAdElement
            Analytics.get().track(Event.builder().view().name(
                    banner.resources.getString(if (parallax) {
                        R.string.mail_event_view_display_parallax_ad} else {
                        R.string.mail_event_view_display_banner_ad
                    })
                )
                .keyValue(banner.resources.getString(R.string.mail_event_view_ad_kv_insertion_id), adElement.insertionId.toString())
                .build())
            // The resize is queued before bannerLoaded is set, and the attach step is queued after
            // it. showBannerOnLoad then places the view only if the banner row is still current.
            adapter.bannerView?.executeOnUIThread { resizeBanner(adapter, banner) }
            adapter.bannerLoaded = true

            adapter.bannerView?.executeOnUIThread { showBannerOnLoad(adapter) }

        }

        override fun onBannerAdExpanded(bannerView: SASBannerView) {
            // Not handled
        }

        override fun onBannerAdClicked(bannerView: SASBannerView) {
            Analytics.get().track(Event.builder().userAction().name(
                banner.resources.getString(if (parallax) {
                    R.string.mail_user_action_click_parallax_ad} else {
                    R.string.mail_user_action_click_banner_ad
                }))
                .build())
        }

        override fun onBannerAdFailedToLoad(bannerView: SASBannerView, exception: java.lang.Exception) {
            // While a sync is in progress, a failed load is retried rather than hidden.
            if (adapter.mailboxViewModel.isSyncInProgress()) {

                adapter.bannerView?.executeOnUIThread {
                    retryBannerLoad(adUnit, adapter, banner)
                }
            } else {
                adapter.bannerView?.executeOnUIThread { hideBannerOnFailure(adapter) }
            }
        }

        override fun onBannerAdCollapsed(bannerView: SASBannerView) {
        }

        override fun onBannerAdResized(bannerView: SASBannerView) {
        }

        override fun onBannerAdClosed(bannerView: SASBannerView) {
            // Not handled
        }

        override fun onBannerAdVideoEvent(bannerView: SASBannerView, i: Int) {
            // Not handled
        }

        /**
         * Listens to the AdUnit during a retry. On success it follows the same order as
         * SasBannerListener: resize, mark loaded, attach.
         */
        class AdBannerListener(
            private val adapter: MailHeaderPagedListAdapter,
            private val banner: SASBannerView) : AdLoadListener {

            companion object {

                private fun resizeBannerFromAd(adapter: MailHeaderPagedListAdapter, banner: SASBannerView) {
                    adapter.bannerView?.also {
                        adapter.updateBannerSize(banner, it.getOptimalHeight())
                    }
                }

                /**
                 * Binds the banner view if the current holder is at the banner position
                 */
                fun showBannerFromAd(adapter: MailHeaderPagedListAdapter) {

                    val currentHolder = adapter.currentHolder
                    if (currentHolder != null) {
                        val isCurrentHolderInBlockPosition =
                            currentHolder.bindingAdapterPosition == adapter.getBannerIndex()
                        if (isCurrentHolderInBlockPosition) {
                            adapter.bindBannerToHolder(currentHolder, true)
                        }
                    }
                }
            }

            override fun onAdLoaded(adSize: AdSize) {
                adapter.bannerView?.executeOnUIThread { resizeBannerFromAd(adapter, banner) }
                adapter.bannerLoaded = true
                adapter.bannerView?.executeOnUIThread { showBannerFromAd(adapter) }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Unlike onAdLoaded, this detaches on the calling thread without
                // executeOnUIThread.
                adapter.currentHolder?.also {
                    adapter.bindBannerToHolder(it, false)
                }
                // Clearing the flag makes later updateBannerSize calls apply no height.
                adapter.bannerLoaded = false
            }

            override fun onAdClosed() {
                // Not handled
            }
        }
    }

    /**
     * Définit les items sélectionnés
     */
    fun setMailSelected(mail: Mail, selected: Boolean) {
        selectionHelper.updateSelection(mail, selected)
    }

    /**
     * Retourne vrai si l'email est sélectionné
     */
    fun isMailSelected(mail: Mail): Boolean {
        return selectionHelper.isSelected(mail)
    }

    /**
     * Binds this adapter to the page, exposing the services required for multi-select mode.
     */
    fun bindMultiSelect(
        listAll: ((List<Mail>) -> Unit) -> Unit,
        getMultiSelectMode: () -> Boolean,
        startMultiSelect: () -> Unit,
        setSelectAll: (Boolean) -> Unit
    ) {
        this.listAll = listAll
        multiSelectModeProvider = getMultiSelectMode
        startMultiSelectAction = startMultiSelect
        setSelectAllAction = setSelectAll
    }

    /**
     * Dirige l'appel de départ de sélection
     */
    fun startMultiSelect() = startMultiSelectAction?.invoke()

    /**
     * Dirige la sélection totale des composants
     */
    fun notifySelectAll(selectAll:Boolean) {
        setSelectAllAction?.invoke(selectAll)
    }

    fun isMultiSelectAllowed() = multiSelectModeProvider?.invoke() ?: false

    // A placeholder of the paged list, not loaded yet, shows as a loading row.
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == null) R.layout.mailbox_loading_mail_item else R.layout.mailbox_mail_item
    }

    /**
     * Maps a folder's page id value to its placement. bindAdForMail loads nothing for a value that
     * is not a key here.
     */
    private val adPlacements = mapOf(
        1076187L to AdPlacement(292568L, 1076187L, 29056L, null),
        1277222L to AdPlacement(292568L, 1277222L, 29056L, null),
        1277233L to AdPlacement(292568L, 1277233L, 29056L, null),
        1277232L to AdPlacement(292568L, 1277232L, 29056L, null),
        -1L to AdPlacement(292568L, -1L, 29056L, null)
    )

    /**
     * Used in pixels: the initial layout height of the banner, and the lower bound when no
     * bannerHeight is set.
     */
    private val bannerDefaultHeight = 250

    /**
     * Upper bound in pixels applied to the optimal height, but not to the lower bound.
     */
    private val maxBannerHeight = 1800

    /**
     * A fixed adapter position. Only the row bound at position 12 carries the banner, so a list
     * with fewer rows never shows it.
     */
    private fun getBannerIndex(): Int {
        return 12
    }

    /**
     * Evaluated once, on first read inside bindAdForMail where bannerView is non-null. It gives
     * the theme's action bar size in pixels, or 0 when the attribute is missing.
     */
    private val actionBarSize = lazy {
        bannerView?.context?.theme?.obtainStyledAttributes(
            intArrayOf(android.R.attr.actionBarSize)
        )?.getDimension(0, 0f)
    }

    /**
     * Combines folder and id so that swipe state follows one mail across rebinds. A mail with id
     * 42 in folder F gives "F####42".
     */
    private fun mailKey(header: Mail) = "${header.originalFolder}####${header.mailPkId}"

    /**
     * i is the parent width used by the resize callback. Landscape skips the ad entirely, and a
     * repeated page id skips reloading. Otherwise the state is reset and the placement is loaded,
     * through demand fetch when auto-sync is on and directly otherwise.
     */
    private fun bindAdForMail(folder: Folder, i: Int) {
        if (!isPortrait())
            return
        val pageIdValue = folder.admaxPageIdValue()
        // si la page n'a pas changé ...
        if (lastBannerMailId == pageIdValue)
            return
        // The reset happens before any load so that heights and flags from the previous page are
        // not applied to the new ad.
        lastBannerMailId = pageIdValue
        bannerLoaded = false
        bannerHeight = null
        bannerView?.also { banner ->
            actionBarSize.value?.also {
                banner.setParallaxMarginTop(it.toInt())
            }
            adPlacements[pageIdValue]?.also { adConfig ->
                if (mailboxViewModel.isAutoSyncEnabled()) {
                    val encryptedPageId = folder.admaxPageId
                    // The AdUnit targets the folder's decrypted page id and draws into the shared
                    // banner.
                    val adUnit = AdUnit(encryptedPageId?.let {
                        EncryptedConfig.decrypt(
                            encryptedPageId
                        )
                    } ?: "", banner, 300, 250).apply {
                        // The keyword is set only while a sync is in progress.
                        if (mailboxViewModel.isSyncInProgress()) {
                            this.keyword = (folder.googlePageId?.let {
                                EncryptedConfig.decrypt(
                                    it
                                )
                            } ?: "")
                        }
                    }
                    // The listener is attached before demand is fetched, so every later loadAd
                    // reports to it.
                    banner.setBannerListener(SasBannerListener(banner, this, adUnit))
                    val adapter = AdmaxBidderAdapter(adUnit)

                    mailboxViewModel.fetchDemand(adUnit, adapter) { result ->
                        val eventBuilder = Event.builder()
                            .type(banner.resources.getString(R.string.admax_event_type_fetch_demand))
                        // SUCCESS tracks value 0 with the creative id and size, then loads with
                        // the bidder adapter. Any other result tracks value 1 with the result name
                        // and loads without a bidder.
                        when (result) {
                            DemandResult.SUCCESS -> {
                                Analytics.get().track(
                                    eventBuilder
                                        .value(0)
                                        .keyValue(
                                            banner.resources.getString(R.string.admax_event_kv_fetch_demand_creative_id),
                                            adapter.winningCreativeId
                                        )
                                        .keyValue(
                                            banner.resources.getString(R.string.admax_event_kv_fetch_demand_size),
                                            adapter.size
                                        )
                                        .build()
                                )
                                // Set before loadAd so the resize callback's updateBannerSize can
                                // apply its height.
                                bannerLoaded = true
                                banner.loadAd(adConfig, adapter)
                                // The height computed here is stored in bannerHeight and becomes
                                // the lower bound in updateBannerSize.
                                adUnit.resizeCallback =
                                    AdResizeCallback { resizeSize: AdResizeCallback.Size, _ ->
                                        val optimalW =
                                            (i.takeIf { it > 0 } ?: banner.resources.displayMetrics.widthPixels)
                                        // Integer arithmetic from the resize size and the target
                                        // width: a 300x250 size with a 1080 px width gives 250 *
                                        // 1080 / 300 = 900.
                                        bannerHeight =
                                            (resizeSize.height * optimalW) / resizeSize.width
                                        updateBannerSize(banner)
                                    }
                            }
                            else -> {
                                Analytics.get().track(
                                    eventBuilder.value(1)
                                        .error(result.toString())
                                        .build()
                                )
                                // A height is applied only if bannerLoaded is true by the time the
                                // queued UI-thread block runs.
                                banner.loadAd(adConfig)
                                updateBannerSize(banner)
                            }
                        }
                    }
                } else {
                    banner.loadAd(adConfig)
                    updateBannerSize(banner)
                }
            }
        }
    }

    /**
     * Runs on the UI thread, and only while the banner is loaded and not expanded. With
     * bannerHeight null, optimalH 250 and a view optimal height of 600, it gives max(250,
     * min(1800, 600)) = 600. An optimal height of 2400 would be capped to 1800.
     */
    private fun updateBannerSize(banner: SASBannerView, optimalH: Int = bannerDefaultHeight) {
        bannerView?.executeOnUIThread {

            val determinedHeight = if (bannerLoaded && bannerView?.isExpanded() == false) {
                val defaultHeight = bannerHeight ?: bannerDefaultHeight
                var optimalHeight = optimalH
                // An optimalH equal to the default counts as no measurement, so the view's own
                // optimal height is used when positive. With bannerHeight 900 and optimalH 250
                // the result stays max(900, min(1800, 250)) = 900.
                if (optimalHeight == defaultHeight && bannerView!!.getOptimalHeight() > 0) {
                    optimalHeight = bannerView!!.getOptimalHeight()
                }
                max(defaultHeight, min(maxBannerHeight, optimalHeight))
            } else null
            if (determinedHeight != null) {
                setBannerHeight(banner, determinedHeight)
            }
        }
    }

    private fun setBannerHeight(e: SASBannerView,
                        determinedHeight: Int
    ) {
        // Reassigning layoutParams makes the view request a new layout. createBannerView
        // guarantees they are set.
        e.layoutParams.also { lp ->
            lp.height = determinedHeight
            e.layoutParams = lp
        }
    }

    private fun isPortrait(): Boolean {
        return if (::configuration.isInitialized) {
            configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        } else {
            true
        }
    }

    /**
     * The view is created once, and the parent supplies only the context. An exception leaves
     * bannerView null, so the ad steps do nothing and bindBannerToHolder hides the slot.
     */
    private fun createBannerView(parent: ViewGroup) {

        try {
            if (bannerView == null) {
                bannerView = SASBannerView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        bannerDefaultHeight
                    )
                    loaderView = SASRotatingImageLoader(this.context).apply {
                        setBackgroundColor(
                            ContextCompat.getColor(context, R.color.sfr_white)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Starts a new view's rows afresh: the banner destroyed with the last view is created again on
     * the next bind, and the page's ad loads again.
     */
    fun initialize() {
        bannerView = null
        currentHolder = null
        holders.clear()
        bannerLoaded = false
        bannerHeight = null
        lastBannerMailId = -1L
    }

    /**
     * détruits les vues publicitaire s'il y en a
     */
    fun destroyBanner() {
        // The field keeps the destroyed view. initialize sets it to null so that the next
        // banner-row bind creates a new one.
        bannerView?.onDestroy()
    }

    /**
     * Binds the banner view to the [MailViewHolder]
     */
    fun bindBannerToHolder(bindedHolder: MailViewHolder, canShow: Boolean) {

        // A view may have only one parent, so the banner is first removed from its current
        // container, which is hidden, and then added to this holder. When the banner is not shown,
        // the holder's container is hidden and emptied.
        if (bannerView != null) {
            (if (isPortrait() && canShow) bannerView!! else null)?.also { view ->

                val parent = view.parent
                (if (parent is ViewGroup) parent else null)?.also {
                    it.visibility = View.GONE
                    it.removeView(view)
                }
                bindedHolder.bannerParent.addView(view)
                bindedHolder.bannerParent.visibility = View.VISIBLE
            } ?: {
                bindedHolder.bannerParent.visibility = View.GONE
                bindedHolder.bannerParent.removeAllViews()
            }.invoke()
        } else {
            bindedHolder.bannerParent.visibility = View.GONE
            bindedHolder.bannerParent.removeAllViews()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only mail rows are bound; loading placeholders get nothing.
        when (getItemViewType(position)) {
            R.layout.mailbox_mail_item -> {
                // Display mailbox mail
                getItem(position)?.let {
                    with(holder as MailViewHolder) {
                        // The swipe layout is bound to the mail's key before the row is bound, so
                        // its open or closed state is restored.
                        swipeRevealHelper.bind(swipeLayout, mailKey(it))
                        // The banner row creates the view if needed, becomes currentHolder and
                        // starts the ad load with the parent width.
                        if (position == getBannerIndex()) {
                            createBannerView(bannerParent)
                            currentHolder = this
                            bind(it, true)
                            selectedFolder?.also { folder ->
                                bindAdForMail(folder, parentWidth)
                            }
                        } else {
                            bind(it)
                        }
                    }
                    lastBoundId = it.mailPkId
                } ?: run {
                    with(holder as MailViewHolder) {
                        // A row without a mail binds under the shared NO_ID key.
                        swipeRevealHelper.bind(swipeLayout, "NO_ID")
                        bind(null)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.mailbox_mail_item -> {
                // Of the view types getItemViewType returns, the mail row; any other type throws.
                MailViewHolder.create(parent, this).also {
                    holders.add(WeakReference(it))
                }
            }
            R.layout.mailbox_loading_mail_item -> LoadingMailViewHolder.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    fun setSelectionHelperActive(active: Boolean) {
        selectionHelper.setMultiSelectMode(active)
    }

    fun refreshHolders() {
        // Every holder still referenced is updated, including ones not on screen.
        holders.forEach { w ->
            val holder = w.get()
            holder?.updateSelectionState()
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // After the configuration is stored, every row is rebound, so isPortrait decides again
        // whether the banner is shown.
        configuration = newConfig
        notifyItemRangeChanged(0,itemCount)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? MailViewHolder)?.also {
            // If the recycled holder carried the banner, the banner row is rebound later on the
            // main thread, since RecyclerView rejects change notifications while it is computing a
            // layout or scrolling.
            if (it.bannerParent.childCount > 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    notifyItemChanged(getBannerIndex())
                }
            }
            with(it) {
                // The swipe layout of the recycled mail is closed and its composition released
                // before the holder is reused.
                rowState.value?.also { mb ->
                    swipeRevealHelper.closeLayout(mailKey(mb.originalMail))
                }
                composeView.disposeComposition()
            }
        }
    }
}

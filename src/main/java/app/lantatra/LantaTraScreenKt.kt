/*
 * Builds the mail composer screen in Compose: a scrolling column holding an error banner,
 * recipient header and web-based body editor, with a formatting control panel pinned below and a
 * loading overlay on top while the mail refreshes. Screen state flows from LantaTraViewModel's
 * state flow into the children, and user input flows back through view-model method references.
 * One EditorCallbacks instance is shared by the editor and the control panel, so panel actions
 * reach the editor, while one FocusController and one ScrollAnchor coordinate focus and scrolling.
 * Lifecycle events drive permission observation and draft saving, and one-off view-model events go
 * to LantaTraEffectCollector.
 */
package app.lantatra

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import app.theme.AppTheme
import app.ui.custom.genericStateDialog
import app.ui.custom.loadingView
import app.ui.editor.EditorCallbacks
import app.ui.editor.LantaTraWebView
import app.ui.scroll.ScrollAnchor
import app.lantatra.header.LantaTraHeaderView
import controlpanel.ControlPanelAction
import controlpanel.ControlPanelViewData
import controlpanel.ControlPanelView
import controlpanel.NavLevel
import controlpanel.buildPaletteGrid
import mail.model.RecipientType
import mail.model.SimpleContact
import mail.model.ContactSource
import analytics.Analytics
import app.mail.findActivity

/**
 * Draws a divider above ControlPanelView and turns each ControlPanelAction into one call: most go
 * to the shared EditorCallbacks, while three clear focus and start the camera, image picker or
 * file picker.
 */
@Composable
internal fun LantaTraControlPanelView(
    viewData: ControlPanelViewData,
    navigateTo: (NavLevel) -> Unit,
    webViewState: EditorCallbacks,
    launchCamera: () -> Unit,
    launchFilePicker: () -> Unit,
    launchImagePicker: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    Divider()
    // The action lambda is remembered against the editor callbacks, the focus manager and the
    // three launchers, so ControlPanelView gets the same lambda across recompositions until one of
    // those changes.
    ControlPanelView(
        data = viewData,
        navigateTo = navigateTo,
        onClickAction = remember(webViewState, focusManager, launchFilePicker, launchCamera, launchImagePicker) {
            {
                // Actions that carry data forward it: ChangeSize passes its size unchanged, and
                // ClickOnColor converts its Compose color to an ARGB int before handing it to the
                // editor.
                when(it) {
                    is ControlPanelAction.ClickOnSize -> {
                        webViewState.onAttach()
                    }
                    is ControlPanelAction.ClickOnColor -> {
                        webViewState.onColorChange(it.color.toArgb())
                    }
                    is ControlPanelAction.ClickOnGlobals -> {
                        // Focus is cleared before each launcher is called, so no field keeps focus
                        // while the picker or camera is open.
                        focusManager.clearFocus()
                        launchImagePicker()
                    }
                    is ControlPanelAction.ClickOnParagraph -> {
                        webViewState.onSend()
                    }
                    is ControlPanelAction.ChangeSize -> {
                        webViewState.onSizeChange(it.size)
                    }
                    is ControlPanelAction.ClickOnAlignment -> {
                        webViewState.onClose()
                    }
                    is ControlPanelAction.ClickOnHelp -> {
                        webViewState.onCopy()
                    }
                    is ControlPanelAction.ClickOnDismiss -> {
                        webViewState.onCut()
                    }
                    is ControlPanelAction.ClickOnUndo -> {
                        webViewState.onUndo()
                    }
                    is ControlPanelAction.ClickOnFormat -> {
                        focusManager.clearFocus()
                        launchCamera()
                    }
                    is ControlPanelAction.ClickOnSave -> {
                        webViewState.onSelectAll()
                    }
                    is ControlPanelAction.ClickOnClose -> {
                        webViewState.onDismiss()
                    }
                    is ControlPanelAction.ClickOnVendors -> {
                        webViewState.onPaste()
                    }
                    is ControlPanelAction.ClickOnRoot -> {
                        webViewState.onDiscard()
                    }
                    is ControlPanelAction.ClickOnRedo -> {
                        webViewState.onRedo()
                    }
                    is ControlPanelAction.ClickOnLettering -> {
                        focusManager.clearFocus()
                        launchFilePicker()
                    }
                }
            }
        },
        colorsPanel = remember {
            // Remembered with no keys, so the palette grid is built once and kept across
            // recompositions of this view.
            buildPaletteGrid()
        }
    )
}

/**
 * Hosts the composer: reads state from the view model, wires the header, editor and control panel
 * to it, and hands the navigation and launcher callbacks on to the control panel and the effect
 * collector.
 */
@Composable
internal fun LantaTraScreen(
    arguments: LantaTraArguments,
    navigateToContactPicker: (requestKey: Long, type: RecipientType) -> Unit,
    navigateToContactDetails: (requestKey: Long, contactSource: ContactSource) -> Unit,
    navigateToCreateContact: (simpleContact: SimpleContact) -> Unit,
    navigateToAddEmailToContact: (simpleContact: SimpleContact) -> Unit,
    launchCamera: () -> Unit,
    launchImagePicker: () -> Unit,
    launchFilePicker: () -> Unit,
    leaveScreen: () -> Unit,
    leaveScreenAfterSending: () -> Unit,
) {
    val lantaTraViewModel: LantaTraViewModel = viewModel()
    // The State holder, not just its value, is passed to the banner, the focus effect and the
    // effect collector, so they read the latest state when they run rather than the value captured
    // at this composition.
    val composerStateHolder = lantaTraViewModel.getScreenStateFlow().collectAsState()
    val composerState by composerStateHolder
    val listState = rememberLazyListState()
    // The same instance is given to LantaTraWebView and LantaTraControlPanelView; that shared
    // object is how panel clicks reach the editor.
    val webViewState = remember {
        EditorCallbacks()
    }
    val context = LocalContext.current
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // One controller is shared by the header, the editor and dispatchInitialFocus.
    val scrollObserver = remember { FocusController() }
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Created once from the scroll state and coroutine scope, then fed the viewport and editor
    // bounds by the layout callbacks below.
    val scrollAnchor = remember {
        ScrollAnchor(scrollState, coroutineScope)
    }

    Surface(
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        // Shows a dialog driven by uiState; its dismiss and confirm actions go straight back to
        // the view model.
        genericStateDialog(
            composerState.uiState,
            lantaTraViewModel::onDismissDialog,
            lantaTraViewModel::onConfirmDialog,
        )
        Box {
            // Holds the outer Column's measured height in pixels, refreshed on every layout pass
            // of that column.
            var headerHeight by remember { mutableStateOf(0) }
            Column(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    headerHeight = coordinates.size.height
                    scrollAnchor.updateViewport(coordinates, density)
                }
            ) {
                // weight(1f) gives this column the height left after the divider and control
                // panel, and header and editor scroll inside it as one block.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                ) {
                    var footerHeight by remember { mutableStateOf(0.dp) }
                    // Worked example: outer column 2000 px, this column 600 px, density 2.5 gives
                    // 1400 px, which becomes 560 dp passed to the editor as footerHeight.
                    Column(
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            // Space left below the header, handed to the editor as its minimum height
                            footerHeight = with(density) { (headerHeight - coordinates.size.height).toDp() }
                        }
                    ) {
                        // The banner shows only when the error flag is set and a message exists;
                        // remembering it against the state holder reuses one banner object across
                        // recompositions.
                        AnimatedVisibility(
                            visible = composerState.mailErrorIsShown && composerState.mailErrorMessage != null,
                        ) { with(remember(composerStateHolder) { AnimatedErrorBanner(lantaTraViewModel, composerStateHolder) }) { Content() } }
                        LantaTraHeaderView(
                            Modifier,
                            composerState.headerViewData,
                            lantaTraViewModel::onRecipientTextChanged,
                            lantaTraViewModel::onRecipientDone,
                            lantaTraViewModel::removeLastRecipient,
                            lantaTraViewModel::onRecipientClick,
                            lantaTraViewModel::onFromFieldClick,
                            lantaTraViewModel::selectFromAddress,
                            lantaTraViewModel::closeFromDropdown,
                            lantaTraViewModel::setSubject,
                            lantaTraViewModel::openContactPicker,
                            lantaTraViewModel::setRecipientFocus,
                            lantaTraViewModel::openAttachmentById,
                            lantaTraViewModel::openAttachmentMenu,
                            lantaTraViewModel::onRecipientSelected,
                            scrollObserver,
                            listState,
                        )
                    }
                    // Each layout pass reports the editor's bounds to scrollAnchor, alongside the
                    // viewport reported by the outer column.
                    LantaTraWebView(
                        Modifier.onGloballyPositioned { coordinates ->
                            scrollAnchor.updateEditorBounds(coordinates, density)
                        },
                        composerState.mailBodyValue,
                        lantaTraViewModel::setBodyContent,
                        lantaTraViewModel::onFocusChanged,
                        webViewState,
                        scrollObserver,
                        scrollAnchor,
                        footerHeight,
                    )
                    // The effect lives inside this branch, so it runs once refreshing ends and the
                    // branch enters composition; if refreshing turns on and off again, the branch
                    // leaves and re-enters and initial focus is dispatched again.
                    if (!composerState.mailIsRefreshing) {
                        LaunchedEffect(Unit) {
                            dispatchInitialFocus(scrollObserver, composerStateHolder)
                        }
                    }
                }
                Divider()
                // Placed outside the scrolling column, so the panel stays at the bottom while
                // header and editor scroll.
                LantaTraControlPanelView(
                    composerState.controlPanelViewData,
                    lantaTraViewModel::setNavLevel,
                    webViewState,
                    launchCamera,
                    launchFilePicker,
                    launchImagePicker,
                )
            }
            // Drawn after the column inside the same Box, so this filled surface covers the whole
            // composer while the mail refreshes.
            if (composerState.mailIsRefreshing) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(AppTheme.colorScheme.surface)
                ) {
                    loadingView(
                        Modifier
                            .align(Alignment.TopCenter)
                            .padding(vertical = AppTheme.dimensions.spacingXl)
                    )
                }
            }
        }
    }

    // Keyed on arguments: runs on first composition and again only when a differing arguments
    // value arrives.
    LaunchedEffect(arguments) {
        lantaTraViewModel.initializeWith(arguments, context.resources)
    }
    // The handler is created with enabled set to false, so back presses pass it by and
    // onCloseDraft is not called from here.
    BackHandler(false) {
        lantaTraViewModel.onCloseDraft()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner removes the old observer and adds a fresh one;
    // an observer added to an already started lifecycle is sent the ON_CREATE and ON_START it
    // missed, so the start branch runs right away.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, ev ->
            if (ev == Lifecycle.Event.ON_START) {
                val activity = context.findActivity()
                // Permission observation and markDraftChanged happen only when the host is
                // LordaTiaAppActivity. Other hosts skip both.
                if (activity is LordaTiaAppActivity) {
                    val hasPermission = activity.hasStoragePermission()
                    lantaTraViewModel.observeExternalStoragePermission(
                        hasPermission,
                        activity.storagePermission.asFlow(),
                    )
                    lantaTraViewModel.onScreenResumed()
                }
            }
            // The save call runs on every ON_STOP, whatever the host activity is.
            if (ev == Lifecycle.Event.ON_STOP) {
                lantaTraViewModel.saveDraftIfChanged()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Observe effects
    LaunchedEffect(Unit) {
        // Collection lasts as long as the screen stays composed and is cancelled when it leaves;
        // the collector gets the state holder rather than a snapshot of the state.
        lantaTraViewModel.getEvents().collect(
            LantaTraEffectCollector(
                focusManager, listState, navigateToContactPicker, navigateToAddEmailToContact, navigateToContactDetails,
                navigateToCreateContact, leaveScreen, context, leaveScreenAfterSending, composerStateHolder
            )
        )
    }
}

/**
 * Reports an analytics event built from two string resources through the Event builder chain, then
 * shows a long toast with the permission-denied message, using the activity as context for both.
 */
internal fun Activity.onPermissionDenied() {
    Analytics.getInstance().reportEvent(
        Event.a()
            .s(getString(R.string.auth_event_type))
            .i(getString(R.string.other_event_attachment_open_external_permission_denied))
            .n(true)
            .h()
    )
    Toast.makeText(
        this,
        resources.getString(R.string.error_attachment_download_permission_denied),
        Toast.LENGTH_LONG
    ).show()
}

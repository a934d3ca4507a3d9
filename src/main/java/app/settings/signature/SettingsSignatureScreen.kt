/*
 * Builds the signature settings screen: a card with an on/off switch, a web-based signature editor
 * sized to fill the space left below it, and a control panel that slides in at the bottom. The
 * view model's state drives the switch, the editor text, and the panel's visibility and contents.
 * Panel clicks and view-model events become calls on one SignatureCallbacks instance, which is
 * also handed to the editor. The editor is composed only after a layout pass has measured the
 * screen and the card, because its height is computed from those two measurements.
 */
package app.settings.signature

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import app.theme.AppTheme
import app.ui.custom.EmptyCard
import app.ui.custom.TextWithSwitch
import app.ui.custom.genericStateDialog
import app.ui.scroll.ScrollAnchor

import com.welvelia.android.lordatia.R

import controlpanel.ControlPanelAction
import controlpanel.ControlPanelAction.ChangeSize
import controlpanel.ControlPanelAction.ClickOnAlignment
import controlpanel.ControlPanelAction.ClickOnClose
import controlpanel.ControlPanelAction.ClickOnColor
import controlpanel.ControlPanelAction.ClickOnDismiss
import controlpanel.ControlPanelAction.ClickOnHelp
import controlpanel.ControlPanelAction.ClickOnParagraph
import controlpanel.ControlPanelAction.ClickOnRedo
import controlpanel.ControlPanelAction.ClickOnRoot
import controlpanel.ControlPanelAction.ClickOnSave
import controlpanel.ControlPanelAction.ClickOnSize
import controlpanel.ControlPanelAction.ClickOnUndo
import controlpanel.ControlPanelAction.ClickOnVendors
import controlpanel.ControlPanelViewData
import controlpanel.NavLevel
import controlpanel.ControlPanelView
import controlpanel.buildPaletteGrid
import controlpanel.getPanelHeight

/**
 * Wraps the shared ControlPanelView so that it slides vertically when `visible` changes, passing
 * the palette grid through alongside the caller's data and callbacks.
 */
@Composable
internal fun SettingsSignatureControlPanelView(
    modifier:Modifier = Modifier,
    visible: Boolean,
    viewData: ControlPanelViewData,
    navigateToLevel: (NavLevel) -> Unit,
    onClickAction: (ControlPanelAction) -> Unit
) {
    // Remembered so the palette grid is built once while this composable stays in the composition,
    // not on every recomposition.
    val gridColors = remember { buildPaletteGrid() }
    // Both offsets equal the panel's own full height, so it enters from just below its resting
    // place and leaves the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it }),
    ) {
        ControlPanelView(viewData, navigateToLevel, onClickAction, gridColors)
    }
}

@Composable
fun SettingsSignatureScreen(
    leaveScreen: () -> Unit
) {
    val viewModel = viewModel<SettingsSignatureViewModel>()

    // Every composable below reads this collected state, so each new emission recomposes the
    // screen.
    val uiState by viewModel.uiState.collectAsState()
    // This single instance goes to the editor as its state and receives all panel actions and
    // view-model events, so it must outlive recompositions.
    val webViewController = remember { SignatureCallbacks() }
    val screenData = uiState.uiState
    // Receives the nested screen data plus the view model's callbacks for clearing pending actions
    // and running the dismiss action.
    genericStateDialog(
        screenData,
        viewModel::clearPendingActions,
        viewModel::runDismissAction
    )
    val density = LocalDensity.current

    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    // Shares `scrollState` with the scrolling column below and later receives both the viewport
    // bounds and the editor bounds.
    val scrollAnchor = remember { ScrollAnchor(scrollState, coroutineScope) }

    Surface(
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        // Measured in pixels. It stays 0 until the first layout pass reports the Box size.
        var screenHeight by remember { mutableStateOf(0) }
        Box(
            modifier = Modifier
                .onGloballyPositioned { coordinates ->
                    screenHeight = coordinates.size.height
                    // Keeps the anchor's viewport in step with every relayout of the full-screen
                    // Box.
                    scrollAnchor.updateViewport(coordinates, density)
                }
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Holds only the card's measured pixel height, which the effect below subtracts
                // from the screen height.
                var contentHeight by remember { mutableStateOf(0) }
                EmptyCard(
                    modifier = Modifier
                        .onGloballyPositioned { coordinates ->
                            contentHeight = coordinates.size.height
                        }
                ) {
                    val text = stringResource(R.string.settings_signature_toggle)
                    TextWithSwitch(
                        text = text,
                        checked = uiState.signatureSwitchIsChecked,
                        onCheckedChange = viewModel::setSaveEnabled
                    )
                }
                // Stays at 0.dp until the effect computes a positive value.
                var webViewHeight by remember { mutableStateOf(0.dp) }

                // While the height is 0.dp the editor is left out of the composition entirely, so
                // it never appears with an unknown size.
                if (webViewHeight > 0.dp) {

                    SettingsSignatureWebView(
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            scrollAnchor.updateEditorBounds(coordinates, density)
                        },
                        signatureValue = uiState.signatureValue,
                        onSignatureChange = viewModel::onSignatureTextChanged,
                        onFocusChange = viewModel::setLoading,
                        settingsSignatureWebViewState = webViewController,
                        webViewScrollState = scrollAnchor,
                        height = webViewHeight
                    )
                }
                // These copies serve as effect keys, so the effect restarts whenever either
                // measurement changes.
                val capturedScreenHeight = screenHeight
                val capturedContentHeight = contentHeight

                // The web view takes the height left below the card, minus the control panel when it is shown
                LaunchedEffect(capturedScreenHeight, capturedContentHeight, uiState.controlPanelIsVisible) {
                    // Worked example: a screen of 2000 px, a card of 200 px and a density of 2
                    // give 900.dp. If getPanelHeight() returned 300.dp while the panel is shown,
                    // the editor would get 600.dp. A result of zero or less leaves the previous
                    // height unchanged.
                    val locSpacer = with(density) { (screenHeight - contentHeight).toDp() }
                    val panelHeight = getPanelHeight().takeIf { uiState.controlPanelIsVisible }
                    (locSpacer - (panelHeight ?: 0.dp)).takeIf { it > 0.dp }?.let { webViewHeight = it }
                }
                // The spacer matches the panel height so the last scrolled content can move clear
                // of the panel overlaid at the bottom.
                if (uiState.controlPanelIsVisible)
                    Spacer(modifier = Modifier.height(getPanelHeight()))
            }
            // A later child of the same Box, so it is drawn over the scrolling column, anchored to
            // the bottom edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Divider()
                // Panel navigation goes to the view model's setLogLevel. Each panel action is
                // forwarded to exactly one call on the shared callbacks object, colour and size
                // actions pass their values as ARGB and size, and any other action is ignored.
                SettingsSignatureControlPanelView(
                    visible = uiState.controlPanelIsVisible,
                    viewData = uiState.controlPanelViewData,
                    navigateToLevel = viewModel::setLogLevel,
                    onClickAction = {
                        when (it) {
                            is ClickOnAlignment -> {
                                webViewController.invokeDismiss()
                            }

                            is ClickOnColor -> webViewController.invokeColorChanged(it.color.toArgb())
                            is ClickOnDismiss -> webViewController.invokeTap()
                            is ClickOnRoot -> webViewController.invokeCancel()
                            is ClickOnSize -> webViewController.invokeClose()
                            is ClickOnSave -> webViewController.invokeShow()
                            is ClickOnRedo -> webViewController.invokeAttach()
                            is ClickOnHelp -> webViewController.invokeReset()
                            is ClickOnUndo -> webViewController.invokeExpand()
                            is ChangeSize -> webViewController.invokeSizeChanged(it.size)
                            is ClickOnVendors -> webViewController.invokeRetry()
                            is ClickOnClose -> webViewController.invokeConfirm()
                            is ClickOnParagraph -> webViewController.invokeDone()
                            else -> Unit
                        }
                    }

                )
            }
        }
    }
    // Keyed on Unit, so one collector runs for as long as this screen stays composed and is
    // cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect {
            when (it) {
                // A focus-clearing request from the view model goes to the same callbacks object
                // that the panel actions use.
                SettingsSignatureViewModel.SignatureEvent.ClearFocusEvent -> webViewController.invokeOpen()
                // Leaving is handed back to the caller through `leaveScreen`.
                SettingsSignatureViewModel.SignatureEvent.LeaveScreenEvent -> leaveScreen()
            }
        }
    }
}

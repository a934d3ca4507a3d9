/*
 * Shows mail content in a ScrollableWebView wrapped in a FrameLayout and embedded in Compose
 * through AndroidView, driven by a MailDetailNestedWebViewState. The factory builds and configures
 * both views once and stores them in remembered MutableStates. LaunchedEffects keyed on those
 * stored views then push content loads, the client, the multi-scroll setup and viewport-height
 * changes into them. When the state has computed heightDp, it also sizes the Compose node.
 * rememberMailDetailNestedWebViewState keeps one state per stateKey and refreshes it on every
 * recomposition.
 */
package app.nestedscroll

import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.FrameLayout
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun MailDetailNestedWebView(
    state: MailDetailNestedWebViewState,
    setupMultiScrollState: (ScrollableWebView) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Remembered under a key built from stateKey, so a new key creates a fresh client bound to the
    // current state and context.
    val nestedWebViewClient = remember(
        "MailDetailNestedWebViewClient ${state.stateKey}"
    ) {
        MailDetailNestedWebViewClient(state, context)
    }
    val webViewState: MutableState<ScrollableWebView?> = remember {
        mutableStateOf(null)
    }
    // Does nothing until the factory has stored the web view. Then snapshotFlow reloads the
    // content on each change of state.data and reapplies the image-blocking flag with it.
    LaunchedEffect(webViewState.getWebView, state.data) {
        if (webViewState.getWebView == null) return@LaunchedEffect
        snapshotFlow { state.data }.collect { data ->
            webViewState.getWebView?.apply {
                loadData(data.content, data.mimeType, data.encoding)
                settings.blockNetworkImage = data.hideImages
            }
        }
    }
    // Runs the caller's scroll setup once for each web view instance and stateKey pair.
    LaunchedEffect(webViewState.getWebView, state.stateKey) {
        webViewState.getWebView?.let(setupMultiScrollState)
    }
    val webViewClient = nestedWebViewClient
    // The factory sets the client only when it creates the view, so this effect reassigns it
    // whenever a new key yields a new client.
    LaunchedEffect(webViewState.getWebView, webViewClient) {
        webViewState.getWebView?.webViewClient = webViewClient
    }
    val layoutState: MutableState<FrameLayout?> = remember {
        mutableStateOf(null)
    }
    // Needs both views to exist. Each viewportHeight emission sets the height on both views'
    // params and the width to state.height, which is MATCH_PARENT. It then requests layout on the
    // frame so the new size is applied.
    LaunchedEffect(webViewState.getWebView, layoutState.getLayout, state.viewportHeight) {
        if (webViewState.getWebView == null || layoutState.getLayout == null) return@LaunchedEffect
        snapshotFlow { state.viewportHeight }.collect { height ->
            layoutState.getLayout?.layoutParams?.apply {
                this.height = height
                width = state.height
            }
            webViewState.getWebView?.layoutParams?.apply {
                this.height = height
                width = state.height
            }
            layoutState.getLayout?.requestLayout()
        }
    }
    // Without heightDp, sizing is left to the views' own layout params.
    val heightModifier = state.heightDp.let { if (it != null) Modifier.height(it) else Modifier }
    AndroidView(
        modifier = modifier.then(heightModifier),
        factory = { context ->
            val webWidth = state.height
            val webHeight = state.viewportHeight
            val webView = webViewState.getWebView ?: ScrollableWebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(webWidth, webHeight)
                this.webViewClient = nestedWebViewClient
                settings.apply {
                    builtInZoomControls = true
                    displayZoomControls = false
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    blockNetworkImage = state.data.hideImages
                }
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            }.also {
                webViewState.setWebView(it)
            }
            layoutState.getLayout ?: FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(webWidth, webHeight)
                addView(webView)
            }.also {
                layoutState.setLayout(it)
            }
        }
    )
}

private inline val MutableState<ScrollableWebView?>.getWebView: ScrollableWebView? get() = value
private fun MutableState<ScrollableWebView?>.setWebView(webView: ScrollableWebView?) {
    value = webView
}

private val MutableState<FrameLayout?>.getLayout: FrameLayout? get() = value
private fun MutableState<FrameLayout?>.setLayout(layout: FrameLayout?) {
    value = layout
}

@Composable
fun rememberMailDetailNestedWebViewState(
    stateKey: Long,
    data: MailDetailNestedWebViewData,
    maxHeight: Dp,
    minHeight: Dp
): MailDetailNestedWebViewState {
    // Keyed by stateKey, so a new key gets a fresh state. update runs on every recomposition,
    // keeping data and the min/max bounds current.
    return remember("MailDetailNestedWebViewState $stateKey") {
        MailDetailNestedWebViewState(data, maxHeight, minHeight, stateKey)
    }.apply {
        update(data, minHeight, maxHeight)
    }
}

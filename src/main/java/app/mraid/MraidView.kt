package app.mraid

import android.content.res.Configuration
import android.webkit.WebViewClient
import androidx.annotation.MainThread

interface MraidView {

    /**
     * Retrieve the current state.
     */
    val state: ViewState

    /**
     * Retrieve the placement type.
     */
    val placementType: PlacementType

    fun setWebViewClient(client: WebViewClient)

    /**
     * Wait for MRAID ready.
     */
    @MainThread
    fun waitForReady(callback: (result: MraidResult) -> Unit)

    /**
     * The outcome arrives through callback, not a return value.
     */
    @MainThread
    fun expand(width: Double, height: Double, callback: (result: MraidResult) -> Unit)

    /**
     * Close the creative.
     */
    fun close()

    /**
     * Forwards configuration changes to the view.
     */
    fun onConfigurationChanged(newConfig: Configuration)
}

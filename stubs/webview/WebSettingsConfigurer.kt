// Stand-in for the maker's web-view helper (not served): darkens the page while the device is in night
// mode, where the web view offers it.
package webview

import android.content.res.Configuration
import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

object WebSettingsConfigurer {

    @Suppress("DEPRECATION")
    fun configure(settings: WebSettings, configuration: Configuration, mode: UiMode) {
        val night = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(settings,
                if (mode == UiMode.NIGHT_YES && night) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
        }
    }
}

package app.config

import androidx.annotation.RestrictTo
import app.common.ApplicationSettings
import app.http.HttpRequest

object AppSettings {

    /**
     * Returns a new builder when the receiver is null, so callers can chain on an optional
     * builder.
     */
    @JvmStatic
    fun HttpRequest.OkHttpClientBuilder?.orDefault() = this ?: HttpRequest.OkHttpClientBuilder()

    // The given settings are accepted but nothing is applied
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun applySettings(
        dalreraApplicationSettings: ApplicationSettings,
        ignoreCertCheck: Boolean,
        keyMap: HashMap<String, CharArray>,
        protectedHosts: List<String>?,
    ) {
    }
}

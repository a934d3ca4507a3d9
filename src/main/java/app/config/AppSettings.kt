package app.config

import androidx.annotation.RestrictTo
import okhttp3.OkHttpClient
import settings.AlticeApplicationSettings

object AppSettings {

    /**
     * Returns a new builder when the given one is null, so callers can chain on an optional
     * builder.
     */
    @JvmStatic
    fun orDefault(builder: OkHttpClient.Builder?) = builder ?: OkHttpClient.Builder()

    // The given settings are accepted but nothing is applied
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun applySettings(
        dalreraApplicationSettings: AlticeApplicationSettings,
        ignoreCertCheck: Boolean,
        keyMap: HashMap<String, CharArray>,
        protectedHosts: List<String>?,
    ) {
    }
}

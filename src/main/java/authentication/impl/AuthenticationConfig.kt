package authentication.impl

import android.content.Context
import okhttp3.OkHttpClient

/**
 * Configuration of the authentication service
 */
class AuthenticationConfig(
        val context: Context,
        val casAuthConfig: CasAuthConfig,
        val ascEndPoint: String? = null,
        val okHttpClientBuilder: OkHttpClient.Builder? = null
)

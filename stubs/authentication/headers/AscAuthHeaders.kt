// Stand-in for the maker's ASC SDK (not served): the headers every ASC request carries, from the CAS config.
package authentication.headers

import android.content.Context
import authentication.impl.CasAuthConfig

object AscAuthHeaders {
    fun build(context: Context, casAuthConfig: CasAuthConfig): Map<String, String> = mapOf(
        "X-WsId-AppName" to casAuthConfig.wsIdAppName,
        "X-Cas-Version" to casAuthConfig.casVersion
    )
}

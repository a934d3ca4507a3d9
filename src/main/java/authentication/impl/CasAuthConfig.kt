/*
 * Holds CAS settings, each with a default. casVersion and resetVersion stay mutable after
 * construction, while the other fields are fixed. The class is open to subclasses.
 */
package authentication.impl

open class CasAuthConfig(
        val casMode: Int = 0,
        var casVersion: String = "2",
        val casSecretLogin: String? = null,
        val casSecretPassword: String? = null,
        var resetVersion: Int =  1,
        val wsIdAppName: String = WSID_APP_NAME_UNKNOWN,
        val ascEndPointMode: AscEndPointMode = AscEndPointMode.DEFAULT
) {
    companion object {
        private const val WSID_APP_NAME_UNKNOWN = "unknown"
    }
}

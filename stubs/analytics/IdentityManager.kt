// Stand-in for the maker's analytics SDK identity registry (not served): keeps the identities the
// app declares for its analytics.
package analytics

import com.dalrera.android.services.common.api.data.Identity

class IdentityManager private constructor() {

    @Volatile
    var identities: Array<Identity?> = emptyArray()
        private set

    fun setIdentities(identities: Array<Identity?>) {
        this.identities = identities
    }

    companion object {
        private val INSTANCE = IdentityManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

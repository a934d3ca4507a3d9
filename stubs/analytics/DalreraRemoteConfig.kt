// Stand-in for the maker's remote configuration SDK (not served): no remote values arrive, so every
// key answers its default and no remote status is published unless a test publishes one.
package analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalrera.android.services.common.api.data.Status

class DalreraRemoteConfig private constructor() {

    private val remoteStatus = MutableLiveData<Status?>(null)

    val isRemoteDisabled: Boolean = false

    fun getString(key: String, defaultValue: String?): String? = defaultValue

    fun getStringLiveData(key: String, defaultValue: String?): LiveData<String?> = MutableLiveData(defaultValue)

    fun remoteStatusLiveData(): LiveData<Status?> = remoteStatus

    /** A test's own call: the status the service would publish. */
    fun publishStatus(status: Status?) = remoteStatus.postValue(status)

    fun refresh() {
        // Nothing to fetch without the SDK.
    }

    companion object {
        private val INSTANCE = DalreraRemoteConfig()

        @JvmStatic
        fun getInstance(): DalreraRemoteConfig = INSTANCE
    }
}

// Stand-in for the maker's push SDK registry (not served): hands out the one push-configuration source.
package analytics

import app.reporting.PushConfigSource
import app.result.PushConfigModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object PushConfigSourceRegistry {

    // Without the push SDK no push channel is registered, so push is reported off.
    private val source = object : PushConfigSource {
        private val liveConfiguration = MutableLiveData(PushConfigModel(enabled = false))

        override fun loadLivePushConfiguration(): LiveData<PushConfigModel> = liveConfiguration
    }

    @JvmStatic
    fun getInstance(): PushConfigSource = source
}

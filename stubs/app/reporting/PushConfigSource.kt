// Stand-in for the maker's push SDK (not served): the live push configuration the settings screens show.
package app.reporting

import androidx.lifecycle.LiveData
import app.result.PushConfigModel

interface PushConfigSource {
    fun loadLivePushConfiguration(): LiveData<PushConfigModel>
}

// Stand-in for the maker's CDN/tutorial SDK (not served): the tutorials it serves. No CDN is
// reachable here, so the list is empty and no image is ever loaded.
package tutorial

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.DataError
import app.result.DataResult
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import status.LoadStatus

class TutorialManager private constructor() {

    fun getTutorials(tablet: Boolean): LiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>> =
        MutableLiveData(DataResult.SuccessResult(emptyList()))

    fun getTutorialImage(tutorial: Tutorial): LiveData<Bitmap> = MutableLiveData()

    companion object {
        private val INSTANCE = TutorialManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

// Stand-in for the maker's tutorial SDK repository (not served): its CDN is not reachable, so no tutorial list is ever loaded.
package y1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.DataError
import app.result.DataResult

class TutorialRepository private constructor() {

    /**
     * Emits one error result: without the SDK's CDN there are no tutorials to offer.
     */
    fun getTutorials(enableTutorials: Boolean): LiveData<DataResult<List<Any>, DataError<Nothing>>> =
        MutableLiveData(DataResult.ErrorResult(DataError.Network(IllegalStateException("tutorial CDN not available"))))

    companion object {
        private val INSTANCE = TutorialRepository()

        @JvmStatic
        fun instance(): TutorialRepository = INSTANCE
    }
}

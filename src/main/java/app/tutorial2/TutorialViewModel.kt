/*
 * Exposes tutorial data from the TutorialManager singleton as LiveData for the tutorial screens.
 * Both methods pass the manager's LiveData through an identity map, which returns a new LiveData
 * carrying the same values.
 */
package app.tutorial2

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.result.DataError
import app.result.DataResult
import app.view.ViewUtils
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import status.LoadStatus
import tutorial.TutorialManager

open class TutorialViewModel : ViewModel() {

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(TutorialViewModel::class.java)
    }

    /**
     * Load tutorials
     *
     * @param context Android context
     */
    open fun loadTutorials(context: Context): LiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>> {
        // The tablet check on the context selects which tutorial set is requested.
        return TutorialManager
                .getInstance()
                .getTutorials(ViewUtils.isTabletLayout(context))
                .map { input -> input }
    }

    /**
     * Each call asks the manager again and returns a new mapped LiveData.
     */
    open fun loadThumbnail(tutorial: Tutorial): LiveData<Bitmap> {
        return TutorialManager
                .getInstance()
                .getTutorialImage(tutorial)
                .map { input -> input }
    }
}

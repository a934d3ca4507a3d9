// Stand-in for the maker's CDN/tutorial SDK (not served): the tutorials its CDN offers this app. The
// CDN stand-in is the local server's cdn/tutorialSettings (phone and tablet sets, each an imageList
// of url + displayMode) under the mail endpoint setting (System property lordatia.mail.endpoint);
// an empty set is NOT_FOUND, as in TutorialRepositoryImpl. Images are fetched from each url.
package tutorial

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.DataError
import app.result.DataResult
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import status.LoadStatus
import java.io.IOException
import java.util.concurrent.Executors

class TutorialManager private constructor() {

    private val client = OkHttpClient()
    private val executor = Executors.newCachedThreadPool()

    fun getTutorials(tablet: Boolean): LiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>> {
        val liveData = MutableLiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>>()
        executor.execute {
            val url = config.StaticConfig.mailEndpoint + "cdn/tutorialSettings"
            liveData.postValue(try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        DataResult.ErrorResult(DataError.Failure(if (response.code == 404) LoadStatus.NOT_FOUND else LoadStatus.UNKNOWN))
                    } else {
                        val set = JsonParser.parseString(response.body!!.string()).asJsonObject.getAsJsonObject(if (tablet) "tablet" else "mobile")
                        val tutorials = set.getAsJsonArray("imageList").map {
                            Tutorial(it.asJsonObject["url"].asString, it.asJsonObject["displayMode"].asInt)
                        }
                        if (tutorials.isEmpty()) DataResult.ErrorResult(DataError.Failure(LoadStatus.NOT_FOUND)) else DataResult.SuccessResult(tutorials)
                    }
                }
            } catch (e: IOException) {
                DataResult.ErrorResult(DataError.Failure(LoadStatus.NETWORK_ERROR))
            })
        }
        return liveData
    }

    /** Posts the decoded image, nothing when it can't be fetched or decoded. */
    fun getTutorialImage(tutorial: Tutorial): LiveData<Bitmap> {
        val liveData = MutableLiveData<Bitmap>()
        val url = tutorial.imageUrl ?: return liveData
        executor.execute {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val bytes = response.body?.bytes()
                    if (response.isSuccessful && bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { liveData.postValue(it) }
                }
            } catch (e: IOException) {
            }
        }
        return liveData
    }

    companion object {
        private val INSTANCE = TutorialManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

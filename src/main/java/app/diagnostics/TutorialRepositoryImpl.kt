/*
 * Serves tutorial lists and images from a local CDN database. It refreshes from the CDN when the
 * last stored "tutorial" result is missing, failed to load, older than 48 hours or from another
 * app version name. getTutorialList checks staleness on an IO coroutine. It then either runs a
 * refresh on the disk executor through FetchTask, whose completion loads the tutorials, or loads
 * them at once. loadTutorials attaches the database's observed summaries to the returned
 * MediatorLiveData and posts either the list or an error status read from the stored CDN result.
 */
package app.diagnostics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import buildinfo.BuildInfo
import cdn.CdnRepository
import common.AlticeApplicationSettings
import com.dalrera.android.services.common.api.data.Version
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import com.dalrera.android.services.core.sfr.database.CdnDatabase
import com.dalrera.android.services.core.sfr.internal.data.cdn.CdnWsResult
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import app.result.DataError
import app.result.DataResult
import status.LoadStatus
import tutorial.TutorialRepository

class TutorialRepositoryImpl(
    private val dalreraApplicationSettings: AlticeApplicationSettings,
    private val cdnDatabase: CdnDatabase,
    private val cdnRepository: CdnRepository
) : TutorialRepository {

    /**
     * Wraps the CDN refresh so the tutorials load after it finishes, since FutureTask calls done()
     * whether the callable returned, threw or was cancelled. A failed refresh therefore still ends
     * in a posted result, usually an error worked out from the stored CDN result.
     */
    inner class FetchTask(
        fetch: Callable<Unit>,
        private val liveData: MediatorLiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>>,
        private val isTablet: Boolean,
    ) : FutureTask<Unit>(fetch) {
        override fun done() {

            // Let's repost tutorial list to LiveData
            CoroutineScope(Dispatchers.IO).launch {
                loadTutorials(liveData, isTablet)
            }
        }
    }

    private fun areAllDownloaded(tutorialList: List<Tutorial>): Boolean {
        for (tutorial in tutorialList) {
            if (!tutorial.isDownloaded()) {
                return false
            }
        }
        return true
    }

    private fun isCacheStale(lastCdnWsResult: CdnWsResult?): Boolean {
        return run {
            val version = Version.fromContext(dalreraApplicationSettings.context)

            // Only a LOAD_FAILED error forces a refresh, so a stored NOT_FOUND failure is reused
            // until 48 hours pass. For example, a result stored 49 hours ago is stale whatever its
            // outcome.
            lastCdnWsResult == null
                    || (!lastCdnWsResult.isSuccessful && lastCdnWsResult.errorType == LoadStatus.LOAD_FAILED.code)
                    || System.currentTimeMillis() - lastCdnWsResult.localTs > 48 * 60 * 60 * 1000 // 48h
                    || lastCdnWsResult.version != version?.versionName()
        }
    }

    @UiThread
    override fun getTutorialList(isTablet: Boolean): LiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>> {
        val liveData = MediatorLiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>>()

        // Fetch the last tutorial CDN result
        CoroutineScope(Dispatchers.IO).launch {
            val wsResult = cdnDatabase.cdnWsResultDao().getWsResult("tutorial")

            if (isCacheStale(wsResult)) {
                val fetch = Callable<Unit> { cdnRepository.refreshCdn(isTablet) }
                // The disk executor runs the refresh, and FetchTask.done() then calls
                // loadTutorials with the same LiveData returned below.
                dalreraApplicationSettings.executors.diskExecutor().execute(FetchTask(fetch, liveData, isTablet))

            } else {
                loadTutorials(liveData, isTablet)
            }
        }

        return liveData
    }

    override fun getTutorialImage(tutorial: Tutorial): LiveData<Bitmap?> {
        val liveData = MutableLiveData<Bitmap?>()

        dalreraApplicationSettings.executors.networkExecutor().execute {
            try {
                val imageData = cdnDatabase.tutorialDao().getTutorialImage(tutorial.imageId())
                if (imageData != null) {
                    liveData.postValue(BitmapFactory.decodeByteArray(imageData, 0, imageData.size))
                } else {
                    liveData.postValue(null)
                }
            } catch (e: OutOfMemoryError) {
                liveData.postValue(null)
            }
        }

        return liveData
    }

    private suspend fun loadTutorials(liveData: MediatorLiveData<DataResult<List<Tutorial>, DataError<LoadStatus>>>, isTablet: Boolean) {
        // MediatorLiveData.addSource must run on the main thread, which is why the IO callers
        // switch context here.
        withContext(Dispatchers.Main) {
            liveData.addSource(
                cdnDatabase.tutorialDao().observeTutorialSummaries(
                    BuildInfo.name(),
                    Version.fromContext(dalreraApplicationSettings.context)?.versionName() ?: "",
                )
            ) {
                // A null or empty emission counts as no tutorials, not as success.
                if (it != null && it.isNotEmpty()) { // successful

                    // If some tutorials have not already been downloaded, update cdn database
                    if (!areAllDownloaded(it)) {
                        // Every emission that still holds undownloaded tutorials starts another
                        // CDN update on the disk executor.
                        dalreraApplicationSettings.executors.diskExecutor().execute {
                            cdnRepository.updateCdn(isTablet)
                        }
                    }

                    liveData.postValue(DataResult.SuccessResult(it))
                } else {
                    // No tutorial available: check the last CDN result to detect the error type
                    CoroutineScope(Dispatchers.IO).launch {
                        val wsResult = cdnDatabase.cdnWsResultDao().getWsResult("tutorial")
                        liveData.postValue(
                            DataResult.ErrorResult(
                                DataError.Custom(
                                    when {
                                        // A successful last CDN call with nothing stored means
                                        // there is no content, so it maps to NOT_FOUND. A stored
                                        // error code that matches NOT_FOUND, ignoring case, also
                                        // maps to NOT_FOUND. Anything else, including a missing
                                        // record, becomes LOAD_FAILED.
                                        wsResult?.isSuccessful == true -> LoadStatus.NOT_FOUND
                                        wsResult?.errorType.equals(LoadStatus.NOT_FOUND.code, true) -> LoadStatus.NOT_FOUND
                                        else -> LoadStatus.LOAD_FAILED
                                    }
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(TutorialRepositoryImpl::class.java)
    }
}

/*
 * Downloads tutorial settings for the package, build language and app version, stores the tablet
 * or mobile image list, and records each attempt as a CdnWsResult row. call() delegates to sync,
 * which fetches through CallExecutor and maps the network Result to a DataResult. It then reports
 * that DataResult to the EventReporter and writes the tutorials inside one database transaction. A
 * failed sync writes an unsuccessful CdnWsResult row and throws, so whoever runs the Callable sees
 * an exception.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import androidx.annotation.WorkerThread
import app.data.splashtutorial.TutorialDao
import app.reporting.EventReporter
import app.result.DataError
import app.result.DataResult
import app.result.Result
import app.status.LoadStatus
import app.util.BuildInfo
import com.dalrera.android.services.common.api.data.Version
import com.dalrera.android.services.core.sfr.database.CdnDatabase
import com.dalrera.android.services.core.sfr.internal.data.cdn.CdnWsResult
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsTutorialData
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsTutorialSetData
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsTutorialSettingsData
import com.dalrera.android.services.core.sfr.remote.api.CdnService
import app.network.CallExecutor
import app.network.Report
import retrofit2.Retrofit
import app.resources.AppResources
import java.util.Locale
import java.util.concurrent.Callable

internal class TutorialSync(
    private val context: Context,
    private val retrofit: Retrofit,
    private val database: CdnDatabase,
    private val eventRepository: EventReporter,
    private val packageName: String,
    private val isTablet: Boolean
) : Callable<Unit> {

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(TutorialSync::class.java)
    }

    override fun call() {
        sync()
    }

    @WorkerThread
    @Throws(Exception::class)
    fun sync() {
        // Set only after the transaction returns. It stays false when the version is unavailable,
        // which leads to the failure row at the end.
        var isOk = false
        val buildLanguage = BuildInfo.buildLanguage()
        val version = Version.fromContext(context)

        // When Version.fromContext gives null, the fetch is skipped and execution falls through to
        // the isOk check.
        version?.let {
            val report = Report(
                context.getString(AppResources.TAG_TUTORIAL_SETTINGS),
                Bundle().apply { putString("param", java.lang.String.format(Locale.US, context.getString(AppResources.SETTINGS_INFO_SUCCESS), buildLanguage, version)) })
            // The major and minor version numbers select the settings requested; report carries
            // the tag and the formatted language and version for event reporting.
            val result =
                CallExecutor.execute(retrofit.create(CdnService::class.java).fetchTutorialSettings(packageName, buildLanguage, it.majorNumber, it.minorNumber), report)

            var dataResult: DataResult<WsTutorialSettingsData, DataError<*>>
            if (result is Result.Success) {
                // A successful call can still have a null body, which is treated as an empty
                // response.
                val settingsData = result.result.body()
                if (settingsData != null) {
                    try {
                        val tutorialSetData = if (isTablet) settingsData.tablet else settingsData.mobile
                        val tutoData = tutorialSetData.imageList
                        // Runs the delete, the insert and the info update in one database
                        // transaction; an exception thrown from it is caught below as DB_PROBLEM.
                        database.runInTransaction { saveInTransaction(tutoData, buildLanguage, it, tutorialSetData) }
                        isOk = true
                        dataResult = DataResult.SuccessResult(settingsData)
                    } catch (e: Exception) {
                        dataResult = DataResult.Failure(DataError.Failure(SyncFailure.DB_PROBLEM))
                    }
                } else {
                    dataResult = DataResult.Failure(DataError.Empty(SyncFailure.EMPTY_RESPONSE))
                }
            } else { // Partial Or Failure
                // A Partial result counts as a failure and keeps only its error; anything else
                // reaching this branch is cast to Failure, because Success was handled above.
                dataResult = when (result) {
                    is Result.Partial -> DataResult.Failure(result.error)
                    else -> DataResult.Failure((result as Result.Failure).error)
                }
            }
            // Reported for every outcome, before any status row is written.
            eventRepository.reportResult(report, dataResult)

            if (dataResult !is DataResult.SuccessResult) {
                // Only an HttpError with code 404 becomes NOT_FOUND; for example, a 500 response
                // or a DB_PROBLEM stays LOAD_FAILED.
                var loadStatus: LoadStatus = LoadStatus.LOAD_FAILED
                (dataResult as? DataResult.Failure)?.let { error ->
                    if (error.error is DataError.HttpError) {
                        val httpError = error.error
                        if (httpError.code == 404) {
                            loadStatus = LoadStatus.NOT_FOUND
                        }
                    }
                }
                val wsResultDao = database.cdnWsResultDao()
                // Records the failure with the version and load status, then throws, so the isOk
                // block below is never reached on this path.
                wsResultDao.insert(CdnWsResult("tutorial", false, System.currentTimeMillis(), it.toMajorMinorString(), loadStatus.toString()))
                throw Exception()
            }
        }

        // Reached only when nothing was thrown above: isOk is true after a stored result, or false
        // when the version was null.
        if (isOk) {
            val wsResultDao = database.cdnWsResultDao()
            // version is non-null here because isOk is set only inside the let block.
            wsResultDao.insert(CdnWsResult("tutorial", true, System.currentTimeMillis(), version!!.toMajorMinorString()))
        } else {
            val wsResultDao = database.cdnWsResultDao()
            // No version is known on this path, so an empty version string is stored.
            wsResultDao.insert(CdnWsResult("tutorial", false, System.currentTimeMillis(), ""))
            throw Exception()
        }
    }

    @WorkerThread
    private fun storeTutorials(tutorialDao: TutorialDao, tutoData: List<WsTutorialData>, buildLanguage: String, version: Version, tutorialSetData: WsTutorialSetData) {
        // Existing tutorials are deleted before the insert so the table holds only the latest set;
        // updateAllTutorialInfo then stamps the language, the version and info built from the
        // set's size.
        tutorialDao.deleteAllTutorials()
        tutorialDao.insertTutorials(tutoData)
        tutorialDao.updateAllTutorialInfo(buildLanguage, version.toMajorMinorString(), BuildInfo.getTutorialInfo(context, tutorialSetData.size))
    }

    private fun saveInTransaction(tutoData: List<WsTutorialData>, buildLanguage: String, version: Version, tutorialSetData: WsTutorialSetData) {
        val tutorialDao = database.tutorialDao()
        storeTutorials(tutorialDao, tutoData, buildLanguage, version, tutorialSetData)
    }

    /**
     * Reasons wrapped in DataError for failures found in this class; toString returns each
     * constant's name.
     */
    private enum class SyncFailure {
        DB_PROBLEM,
        EMPTY_RESPONSE,
        OTHER;

        override fun toString(): String {
            var str = ""
            when (this) {
                DB_PROBLEM -> str = "DB_PROBLEM"
                EMPTY_RESPONSE -> str = "EMPTY_RESPONSE"
                OTHER -> str = "OTHER"
            }
            return str
        }
    }
}

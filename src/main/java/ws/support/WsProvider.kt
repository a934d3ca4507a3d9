/*
 * Runs Retrofit calls through CallExecutor and turns each Result into a DataResult, with side
 * effects along the way. mailWsSuspendCall handles WsResponse-wrapped bodies: it clears or sets
 * the shared accountStatus, passes statuses to WsErrorHandler, saves the last error name and time
 * in preferences, and reports to the event reporter unless a token refresh failed. safeApiCall
 * sits on top of it and flattens the outcome to a WsResult. genericWsSuspendCall serves raw bodies
 * with a lighter mapping and always reports.
 */
package ws.support

import app.mail.convert.ApiErrorCode
import app.mail.convert.errorCodes
import app.mail.injection.MailInjector
import app.result.DataError
import app.result.DataResult
import app.result.Result
import app.mail.auth.TokenFetchException
import app.mail.auth.TokenRefreshException
import com.welvelia.android.lordatia.ws.commons.BaseResponse
import com.welvelia.android.lordatia.ws.commons.StatusResponse
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatus
import com.welvelia.android.lordatia.ws.commons.WsResponse
import java.io.FileNotFoundException
import mail.model.ResultCode2
import network.CallExecutor
import tracking.Report
import preferences.AppPreferences
import retrofit2.Response

open class WsProvider(
    private val eventHandler: WsErrorHandler,
    private val injector: MailInjector,
) {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(WsProvider::class.java)
    }

    /**
     * Shared path for wrapped mail calls. The report supplies the name used for error recording
     * and a bundle that collects error details.
     */
    private suspend fun <T : BaseResponse> mailWsSuspendCall(
        report: Report,
        call: suspend () -> Response<WsResponse<T>>
    ): DataResult<WsResponse<T>, out DataError<WsResult<T>>> {

        val result = CallExecutor.execute(call)

        val dataResult: DataResult<WsResponse<T>, out DataError<WsResult<T>>> = when (result) {
            is Result.Success -> {
                // Any HTTP-level answer clears the account status. Only the catch-all failure
                // branch below sets it to KO.
                injector.accountStatus.postValue(null)
                // A null body counts as an error, not a success, and is recorded under the report
                // name.
                result.result.body()?.let { wsResponse ->
                    // On global error status
                    if (!errorCodes.contains(wsResponse.response.status)) {
                        // Handle global error if needed
                        eventHandler.handleStatus(this, wsResponse.response)

                        // A non-empty detail list is copied into the report bundle as
                        // error_detail_0, error_detail_1 and so on, each holding that detail's
                        // description. This step is skipped when the bundle is null.
                        wsResponse.response.embeddedStatus?.details?.takeIf { details -> details.isNotEmpty() }
                            ?.forEachIndexed { index, detail -> report.bundle?.putString("error_detail_${index}", detail.description) }

                        recordWsError(report.name)
                        DataResult.ErrorResult(
                            DataError.Detailed(
                                WsResult.Error(
                                    wsResponse.response.status,
                                    wsResponse.response,
                                    wsResponse.response.embeddedStatus?.mnemo,
                                    wsResponse.response.embeddedStatus?.details
                                )
                            )
                        )
                    } else {
                        // Handle retryable status
                        eventHandler.handleRetryableStatus(this, wsResponse.response)

                        // Statuses in errorCodes count as success here, so the whole wrapped
                        // response is returned for safeApiCall to unwrap.
                        DataResult.SuccessResult(wsResponse)
                    }
                } ?: run {
                    recordWsError(report.name)
                    DataResult.ErrorResult(DataError.Detailed(WsResult.Failure("Empty body", Exception())))
                }
            }

            is Result.Partial -> {
                injector.accountStatus.postValue(null)
                recordWsError(report.name)
                DataResult.ErrorResult(result.error)
            }

            is Result.Failure -> {
                when (val exception = result.error.exception) {
                    is TokenFetchException -> {
                        // A failed token fetch is passed to the handler as CAS_TOKEN_INVALID,
                        // which marks the token invalid. This branch records no ws error.
                        eventHandler.handleStatus(this, StatusResponse(WsEmbeddedStatus(ApiErrorCode.CAS_TOKEN_INVALID.code, "", null)))
                        DataResult.ErrorResult(
                            DataError.Exceptional(
                                WsResult.Failure(
                                    message = exception.message,
                                    cause = exception,
                                )
                            )
                        )
                    }

                    is TokenRefreshException -> {
                        // A failed refresh is mapped to MISSING_DATA_FOR_AUTHENT, and
                        // shouldReportFailure keeps the resulting error out of event reporting.
                        eventHandler.handleStatus(this, StatusResponse(WsEmbeddedStatus(ApiErrorCode.MISSING_DATA_FOR_AUTHENT.code, "", null)))
                        recordWsError(report.name)
                        DataResult.ErrorResult(
                            DataError.Exceptional(
                                WsResult.Failure(
                                    message = exception.message,
                                    cause = exception,
                                )
                            )
                        )
                    }

                    is FileNotFoundException -> {
                        recordWsError(report.name)
                        DataResult.ErrorResult(result.error)
                    }

                    else -> {
                        // Only exceptions not matched above mark the account status KO. A missing
                        // file is recorded as a ws error without touching the status.
                        injector.accountStatus.postValue(ResultCode2.KO)
                        DataResult.ErrorResult(result.error)
                    }
                }
            }
        }

        if (shouldReportFailure(dataResult)) {
            injector.eventReporter.reportResult(report, dataResult)
        }

        return dataResult
    }

    // A failure caused by a token refresh error is not reported
    private fun <T : BaseResponse> shouldReportFailure(dataResult: DataResult<WsResponse<T>, out DataError<WsResult<T>>>): Boolean {
        // Returns true for every outcome except an Exceptional error whose WsResult.Failure cause
        // is a TokenRefreshException, so successes are reported too.
        return when (dataResult) {
            is DataResult.ErrorResult -> {
                when (val error = dataResult.error) {
                    is DataError.Exceptional -> {
                        val value = error.value
                        // Both safe casts yield null for any other value or cause, which makes the
                        // result true.
                        val exception = ((value as? WsResult.Failure)?.cause as? TokenRefreshException)
                        exception == null
                    }
                    else -> {
                        true
                    }
                }
            }

            is DataResult.SuccessResult -> {
                true
            }
        }
    }

    private fun recordWsError(errorName: String) {
        // Names that the app config ignores leave the stored values untouched. Otherwise the name
        // and the current epoch millis are both overwritten under the qos group, so only the
        // latest error is kept.
        if (!injector.appConfig.isErrorCodeIgnored(errorName)) {
            AppPreferences.getInstance(injector.applicationContext).putString("qos", "wsErrorName", errorName)
            AppPreferences.getInstance(injector.applicationContext).putLong("qos", "wsErrorTimestamp", System.currentTimeMillis())
        }
    }

    /**
     * Lighter variant for bodies not wrapped in WsResponse. It does no status handling and no
     * error recording, and every outcome, success included, goes to the event reporter.
     */
    suspend fun <T> genericWsSuspendCall(report: Report, call: suspend () -> Response<T>): DataResult<T, out DataError<WsResult<String>>> {
        val result = CallExecutor.execute(call)

        val dataResult: DataResult<T, out DataError<WsResult<String>>> = when (result) {
            is Result.Failure -> {
                // Failures mark the account KO, while partial results leave accountStatus as it
                // was.
                injector.accountStatus.postValue(ResultCode2.KO)
                DataResult.ErrorResult(result.error)
            }

            is Result.Partial -> {
                DataResult.ErrorResult(result.error)
            }

            is Result.Success -> {
                result.result.body()?.let { value -> DataResult.SuccessResult(value) }
                    ?: DataResult.ErrorResult(DataError.Detailed(WsResult.Failure("Empty body", Exception())))
            }
        }

        injector.eventReporter.reportResult(report, dataResult)

        return dataResult
    }

    /**
     * Flattens the DataResult. Success unwraps the inner response, and Detailed or Exceptional
     * errors return their stored WsResult.
     */
    suspend fun <T : BaseResponse> safeApiCall(
        report: Report,
        apiCall: suspend () -> Response<WsResponse<T>>,
    ): WsResult<out T> {
        val dataResult = mailWsSuspendCall(report, apiCall)
        // Any other DataError kind becomes a Failure with no message, carrying its exception, or a
        // fresh Exception("Unknown") when it has none.
        return when (dataResult) {
            is DataResult.SuccessResult -> WsResult.Success(dataResult.value.response)
            is DataResult.ErrorResult -> {
                when (val error = dataResult.error) {
                    is DataError.Detailed -> error.value
                    is DataError.Exceptional -> error.value
                    else -> {
                        WsResult.Failure(null, error.exception ?: Exception("Unknown"))
                    }
                }
            }
        }
    }
}

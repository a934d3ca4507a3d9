/*
 * Reporting interface whose three methods all have no-op default bodies, so an implementer
 * overrides only what it needs.
 */
package app.reporting

import androidx.annotation.AnyThread
import app.result.DataError
import app.result.DataResult
import com.dalrera.android.services.common.api.data.Event
import tracking.Report

interface EventReporter {
    @AnyThread
    fun <E> reportResult(report: Report, dataResult: DataResult<*, out DataError<out E>>) = Unit

    @AnyThread
    fun <T> reportResource(report: Report, resource: DataError<T>?) = Unit

    @AnyThread
    fun logEvent(event: Event) = Unit
}

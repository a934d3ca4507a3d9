/*
 * Extension functions that build SendMailError models from a BaseResponse's status: one keeps only
 * a version error type, and the other also carries the embedded status details, which may be null.
 */
package lordatia.ws.mapping

import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.ws.commons.BaseResponse

fun BaseResponse.toStatusModel(): SendMailError.ServerErrorType {
    return SendMailError.ServerErrorType(status.getVersionErrorType)
}

fun BaseResponse.toEmbeddedStatusModel(): SendMailError.ServerStatusError {
    return SendMailError.ServerStatusError(
        errorType = status.sendMailErrorType,
        errorSubtypes = embeddedStatus?.details
    )
}

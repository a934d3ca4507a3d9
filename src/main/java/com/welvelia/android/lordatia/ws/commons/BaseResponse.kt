/*
 * Gives each response type a status that is recomputed from its embedded status code every time it
 * is read.
 */
package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import app.mail.convert.ApiErrorCode

@Keep
interface BaseResponse {

    val embeddedStatus : WsEmbeddedStatus?

    val status: ApiErrorCode
        get() = StatusHelper.resolveStatus(this)

    object StatusHelper {
        // A null embeddedStatus hands fromCode a null code.
        fun resolveStatus(response: BaseResponse) = ApiErrorCode.fromCode(response.embeddedStatus?.code)
    }
}

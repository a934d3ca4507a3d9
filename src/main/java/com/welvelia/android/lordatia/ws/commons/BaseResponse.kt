package com.welvelia.android.lordatia.ws.commons

import androidx.annotation.Keep
import app.mail.convert.ApiErrorCode

@Keep
interface BaseResponse {

    /**
     * May be null; getStatus then passes a null code to ApiErrorCode.fromCode.
     */
    val embeddedStatus : WsEmbeddedStatus?

    fun getStatus() = ApiErrorCode.fromCode(embeddedStatus?.code)
}

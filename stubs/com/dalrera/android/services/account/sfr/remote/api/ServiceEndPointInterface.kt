// Stand-in for the maker's SFR account SDK (not served): the CAS-side calls for the user profile (UPS)
// and the password reset (v1), relative to the CAS base URL.
package com.dalrera.android.services.account.sfr.remote.api

import com.dalrera.android.services.account.sfr.remote.data.UpsLightResponse
import com.dalrera.android.services.authent.ws.cas.ResetPasswordEmailRequest
import com.dalrera.android.services.authent.ws.cas.ResetPasswordSmsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceEndPointInterface {

    @GET("profile")
    fun fetchUserProfile(@Query("token") token: String): Call<UpsLightResponse>

    @POST("resetPassword")
    fun resetPasswordThroughEmail(@Body body: ResetPasswordEmailRequest): Call<ResetPasswordEmailResponse>

    @POST("resetPassword")
    fun resetPasswordThroughSms(@Body body: ResetPasswordSmsRequest): Call<ResetPasswordSmsResponse>
}

class ResetPasswordEmailResponse(private val resetPasswordContent: ResetPasswordContent?) {
    fun getResetPasswordContent(): ResetPasswordContent? = resetPasswordContent
}

class ResetPasswordContent(private val code: Int) {
    fun getCode(): Int = code
}

class ResetPasswordSmsResponse(private val notification: Any?, private val error: ResetPasswordError?) {
    fun getNotification(): Any? = notification
    fun getError(): ResetPasswordError? = error
}

class ResetPasswordError(private val code: String) {
    fun getCode(): String = code
}

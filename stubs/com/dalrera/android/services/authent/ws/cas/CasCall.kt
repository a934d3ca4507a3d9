// Stand-in for the maker's CAS/ASC SDK (not served): one form POST to the CAS/ASC server, its answer
// as a DataResult. An error answer's JSON becomes DataError.Detailed(AscWsError); an I/O failure
// DataError.Network; an error answer without a body DataError.HttpError.
package com.dalrera.android.services.authent.ws.cas

import app.result.DataError
import app.result.DataResult
import auth.AuthErrorType
import com.dalrera.android.services.authent.ws.asc.AscErrorType
import com.dalrera.android.services.authent.ws.asc.AscWsError
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

internal fun casPost(
    client: OkHttpClient, url: String, fields: Map<String, String?>, headers: Map<String, String> = emptyMap()
): DataResult<JsonObject, DataError<AscWsError>> {
    val form = FormBody.Builder().apply { fields.forEach { (k, v) -> if (v != null) add(k, v) } }.build()
    val request = Request.Builder().url(url).post(form).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
    return try {
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            when {
                response.isSuccessful && json != null -> DataResult.SuccessResult(json)
                response.isSuccessful -> DataResult.ErrorResult(DataError.Detailed(AscWsError(
                    if (text.isEmpty()) AuthErrorType.EVENT_VALUE_ERROR_EMPTY_RESPONSE else AuthErrorType.EVENT_VALUE_ERROR_NO_VALID_JSON)))
                text.isEmpty() -> DataResult.ErrorResult(DataError.HttpError(response.code, response.message))
                json == null -> DataResult.ErrorResult(DataError.Detailed(AscWsError(AuthErrorType.EVENT_VALUE_ERROR_NO_VALID_JSON)))
                else -> DataResult.ErrorResult(DataError.Detailed(AscWsError(
                    authErrorType = json.text("authErrorType")?.let { AuthErrorType.from(it) } ?: AuthErrorType.OTHER_AUTH_ERROR,
                    ascErrorType = AscErrorType.from(json.text("ascErrorType")),
                    description = json.text("description")
                )))
            }
        }
    } catch (e: IOException) {
        DataResult.ErrorResult(DataError.Network(e))
    }
}

internal fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

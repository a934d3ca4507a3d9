// Stand-in for the maker's CAS SDK (not served): the Retrofit converter factory for CAS answers; the
// stand-in hands every body to the wrapped factory.
package com.dalrera.android.services.authent.ws.cas

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class HtmlFallbackConverterFactory private constructor(private val delegate: Converter.Factory) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        delegate.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? = delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    companion object {
        @JvmStatic
        fun create(delegate: Converter.Factory) = HtmlFallbackConverterFactory(delegate)
    }
}

/*
 * Reports the download progress of an OkHttp response into LiveData. ProgressInterceptor lets the
 * request proceed, then swaps the response body for a ProgressResponseBody. That body wraps the
 * original source in ProgressSource, which adds each read's byte count to a running total and
 * posts a percentage or -1. Progress is posted only while the caller consumes the body, so nothing
 * is reported before reading starts.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.lifecycle.MutableLiveData
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.IOException

class MailWebService {

    class ProgressInterceptor(
        private val totalLength: Long,
        private val progress: MutableLiveData<Int>,
    ) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            // The body is wrapped only after the rest of the chain has returned a response.
            val originalResponse = chain.proceed(request)
            return originalResponse.newBuilder()
                .body(ProgressResponseBody(totalLength, originalResponse.body, progress))
                .build()
        }
    }

    class ProgressResponseBody(
        val totalLength: Long,
        private val responseBody: ResponseBody?,
        val progress: MutableLiveData<Int>
    ) : ResponseBody() {

        override fun contentLength() = responseBody!!.contentLength()


        override fun contentType(): MediaType? {
            return responseBody!!.contentType()
        }

        @Throws(IOException::class)
        override fun source(): BufferedSource {
            // Each call makes a new ProgressSource whose count starts at 0, buffered so callers
            // get a BufferedSource.
            return ProgressSource(responseBody!!.source(), this).buffer()
        }

        private class ProgressSource(delegate: Source, private val body: ProgressResponseBody) :
            ForwardingSource(delegate) {
            /**
             * Running total of bytes across all reads of this source.
             */
            private var bytesRead = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A result of -1 marks end of stream and is not added, but it is still returned to
                // the caller.
                this.bytesRead += if (bytesRead != -1L) bytesRead else 0L
                // Posts the progress in percent, or -1 when no total length is known
                val totalLength = body.contentLength().let {
                    // The server-reported length wins; the constructor's totalLength is used when
                    // contentLength is 0 or -1.
                    if (it > 0) it else body.totalLength
                }
                if (totalLength > 0L) {
                    // For example, 512 of 2048 bytes gives 25; integer division floors, and minOf
                    // turns 3000 of 2048 (146) into 100. postValue may drop values posted in quick
                    // succession.
                    body.progress.postValue(
                        minOf(
                            ((this.bytesRead * 100L) / totalLength).toInt(),
                            100
                        )
                    )
                } else {
                    body.progress.postValue(-1)
                }
                return bytesRead
            }
        }
    }
}

/*
 * Defines token access for subclasses: fetch a token on a worker thread or throw
 * TokenFetchException, refresh it or throw TokenRefreshException, and build an
 * OkHttpClient.Builder with or without a cache.
 */
package app.mail.repository

import androidx.annotation.WorkerThread

import app.mail.auth.TokenFetchException
import app.mail.auth.TokenRefreshException

import okhttp3.OkHttpClient

abstract class TokenProvider {
    @WorkerThread
    @Throws(TokenFetchException::class)
    abstract suspend fun fetchToken(): String

    @Throws(TokenRefreshException::class)
    abstract suspend fun refreshAccessToken(): String

    abstract fun createRequest(withCache: Boolean): OkHttpClient.Builder
}

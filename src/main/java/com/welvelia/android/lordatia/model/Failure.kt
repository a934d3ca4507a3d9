/*
 * Base failure type; as Result<Nothing>, it fits any Result<T>.
 */
package com.welvelia.android.lordatia.model

sealed class Failure(private val message: String, private val cause: Throwable? = null) :
    Result<Nothing>()

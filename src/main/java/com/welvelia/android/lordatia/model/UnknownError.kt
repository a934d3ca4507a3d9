/*
 * A single shared Failure whose message key is UNKNOWN_ERROR.
 */
package com.welvelia.android.lordatia.model

object UnknownError : Failure("UNKNOWN_ERROR")

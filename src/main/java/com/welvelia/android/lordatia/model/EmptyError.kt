/*
 * A single shared Failure whose message key is EMPTY_ERROR.
 */
package com.welvelia.android.lordatia.model

object EmptyError : Failure("EMPTY_ERROR")

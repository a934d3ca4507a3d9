/*
 * Sealed root of Success, Failure and Idle, covariant in T.
 */
package com.welvelia.android.lordatia.model

sealed class Result<out T>

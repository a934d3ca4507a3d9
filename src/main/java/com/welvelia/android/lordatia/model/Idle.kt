/*
 * Shared Result value with no payload, usable as any Result<T>.
 */
package com.welvelia.android.lordatia.model

object Idle : Result<Nothing>()

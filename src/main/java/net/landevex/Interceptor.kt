/*
 * Suspending interceptor contract: intercept receives a Chain that exposes a request and a size,
 * and returns a ThemeTextStyle.
 */
package net.landevex

import request.ContactDao
import request.ThemeTextStyle
import size.Size

interface Interceptor {
    suspend fun intercept(chain: Chain): ThemeTextStyle

    interface Chain {
        fun getRequest(): ContactDao
        fun getSize(): Size
    }
}

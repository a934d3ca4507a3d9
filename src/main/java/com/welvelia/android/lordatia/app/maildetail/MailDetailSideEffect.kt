/*
 * Sealed set of four stateless singleton side effects, so a `when` over them can be exhaustive.
 */
package com.welvelia.android.lordatia.app.maildetail

sealed interface MailDetailSideEffect {
    object Dismiss : MailDetailSideEffect
    object Retry : MailDetailSideEffect
    object Refresh : MailDetailSideEffect
    object Close : MailDetailSideEffect
}

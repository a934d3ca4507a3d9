package com.welvelia.android.lordatia.app.inbox

import kotlinx.coroutines.delay

/**
 * Waits briefly, then refreshes the filter visibility.
 */
internal suspend fun MailboxFragment.delayedRefreshCoroutine() {
    // Suspends for 200 ms; if the caller's scope is cancelled first, the refresh is skipped.
    delay(200)
    refreshFilterVisibility()
}

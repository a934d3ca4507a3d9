/*
 * Suspends while parent layouts scroll this requester's element into view; it delegates to
 * bringIntoView.
 */
package app.lantatra.header

import androidx.compose.foundation.relocation.BringIntoViewRequester

internal suspend fun BringIntoViewRequester.bringSubjectIntoView() {
    bringIntoView()
}

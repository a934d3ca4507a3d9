/*
 * Focus callback that asks Compose to move focus to the element of the given requester.
 */
package app.lantatra.header

import androidx.compose.ui.focus.FocusRequester

val RequestFocusAction: (FocusRequester) -> Unit = { requester ->
    requester.requestFocus()
}

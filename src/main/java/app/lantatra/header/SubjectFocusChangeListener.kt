/*
 * Focus-change callback for the subject field. When the field gains focus it starts a scroll into
 * view, and on every change it passes the focus state on to onClickScrollToSubject.
 */
package app.lantatra.header

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubjectFocusChangeListener(
    private val coroutineScope: CoroutineScope,
    private val onClickScrollToSubject: (Boolean) -> Unit,
    private val bringIntoViewRequester: BringIntoViewRequester,
) : (Boolean) -> Unit {
    override fun invoke(hasFocus: Boolean) {
        if (hasFocus) {
            // launch does not wait, so the callback below runs before the scrolling ends.
            coroutineScope.launch {
                bringIntoViewRequester.bringSubjectIntoView()
            }
        }

        onClickScrollToSubject(hasFocus)
    }
}

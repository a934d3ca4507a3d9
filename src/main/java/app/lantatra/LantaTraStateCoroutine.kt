package app.lantatra

import androidx.compose.runtime.State

/**
 * On Mail Composer screen entry focus strategy it dispatch:
 * If recipient is empty put the focus on Recipient (`To`) field;
 * Otherwise if subject is empty put the focus on subject (`Subject`) field;
 * otherwise put focus on body field (`MailBody`).
 */
private fun dispatchInitialFocus(
    focusController: FocusController,
    screenState: State<LantaTraScreenData>,
): Unit {
    // Order matters: an empty To list wins over an empty subject, so a draft with neither gets
    // focus on To.
    val focusTarget = when {
        screenState.value.headerViewData.toRecipients.isEmpty() -> FocusController.Field.To
        screenState.value.headerViewData.subject.text.isEmpty() -> FocusController.Field.Subject
        else -> FocusController.Field.MailBody
    }
    focusController.dispatchFocus(focusTarget)
}

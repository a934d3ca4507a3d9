package app.lantatra

import androidx.compose.runtime.State

/**
 * On Mail Composer screen entry focus strategy it dispatch:
 * If recipient is empty put the focus on Recipient (`To`) field;
 * Otherwise if subject is empty put the focus on subject (`Subject`) field;
 * otherwise put focus on body field (`MailBody`).
 */
internal fun dispatchInitialFocus(
    focusController: FocusController,
    screenState: State<LantaTraScreenData>,
): Unit {
    // Order matters: an empty To list wins over an empty subject, so a draft with neither gets
    // focus on To.
    val focusTarget = when {
        screenState.value.headerViewData.toRecipients.isEmpty() -> FocusController.FocusTarget.To
        screenState.value.headerViewData.subjectTextFieldData.value.isEmpty() -> FocusController.FocusTarget.Subject
        else -> FocusController.FocusTarget.MailBody
    }
    focusController.dispatchFocus(focusTarget)
}

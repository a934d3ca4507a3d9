/*
 * Builds the text field for one recipient type inside an animated visibility block and wires the
 * field's events to handlers tied to that recipient. The constructor holds every input, and invoke
 * composes the field. Each upstream callback that needs the recipient is paired with recipient in
 * a small handler object before the field receives it. The field's focus requester comes from
 * focusController for target. After composition, a launched effect runs a focus request coroutine
 * against that same requester.
 */
package app.lantatra.header

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.lantatra.FocusController
import kotlinx.coroutines.CoroutineScope
import mail.model.RecipientType

/**
 * Content shown inside the contact selection row's `AnimatedVisibility`: the
 * [LantaTraHeaderAutoCompletionTextField] for [recipient], bound to the focus requester
 * that [focusController] provides for [target].
 */
@Suppress("LONG_PARAMETER_LIST")
internal class ContactSelectionContent(
    private val requester: BringIntoViewRequester,
    private val autoCompletion: AutoCompletionMenuData,
    private val onItemSelected:
    (AutoCompletionMenuItemData) -> Unit,
    private val onExpandedChange: (Boolean) -> Unit,
    private val field: LantaTraHeaderTextFieldData,
    private val onRecipientSelected: (RecipientType) -> Unit,
    private val recipient: RecipientType,
    private val onFocusChanged: (Boolean) -> Unit,
    private val onTextChanged: (RecipientType, String) -> Unit,
    private val keyboardActions: KeyboardActions,
    private val focusController: FocusController,
    private val target: FocusController.FocusTarget,
    private val coroutineScope: CoroutineScope,
    private val onRecipientToggle: (RecipientType, Boolean) -> Unit,
    private val isFocused: MutableState<Boolean>,
) {
    /**
     * The opt-in covers the experimental bringIntoViewRequester modifier applied below.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Resolved once for the lifetime of this composition.
        val wrappedFocusRequester = remember {
            // This remember has no keys, so the requester from the first composition stays in use
            // even if focusController or target change later.
            focusController.requesterFor(target)
        }

        // One BringIntoViewRequester goes both to the modifier and to the focus handler, so both
        // refer to this field's position. FocusChangeHandler is not remembered, so each
        // recomposition builds a new one.
        LantaTraHeaderAutoCompletionTextField(
            modifier = Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(requester),
            autoCompletion = autoCompletion,
            onItemSelected = onItemSelected,
            onDismiss = remember(onExpandedChange) { DismissCallbackAction(onExpandedChange) },
            onExpandedChange = onExpandedChange,
            field = field,
            onBackspaceOnEmpty =
            remember(field, onRecipientSelected, recipient) {
                // The handler is rebuilt only when field, onRecipientSelected or recipient
                // changes. It receives onRecipientSelected as its backspace action.
                BackspaceKeyHandler(
                    textField = field,
                    onBackspace = onRecipientSelected,
                    recipientType = recipient,
                )
            },
            onFocusChanged = onFocusChanged,
            onTextChanged =
            remember(onTextChanged, recipient) {
                // Like the backspace handler, this one is rebuilt only when onTextChanged or
                // recipient changes, which keeps the same instance across ordinary recompositions.
                TextChangeHandler(
                    onValueChange = onTextChanged,
                    recipientType = recipient,
                )
            },
            focusRequester = wrappedFocusRequester,
            keyboardActions = keyboardActions,
            onHasFocus =
            FocusChangeHandler(
                scope = coroutineScope,
                onChange = onRecipientToggle,
                recipientType = recipient,
                toggled = isFocused,
                requester = requester,
            ),
        )

        // The key is focusController, so the coroutine restarts only when a different controller
        // is passed. It is cancelled when this content leaves the composition.
        LaunchedEffect(focusController) {
            // The action is built and invoked at once inside the effect's coroutine. It uses the
            // remembered requester, so it addresses the same requester as the field.
            FocusRequestCoroutine(
                requester = wrappedFocusRequester,
                focusController = focusController,
                target = target,
            )()
        }
    }
}

/*
 * Draws the Cc and Bcc rows of the mail header, each as a contact selection view followed by a
 * divider, and routes their checked-change and keyboard "next" events back to the caller. The
 * shared focusTag decides which row is flagged as focused: a row gets true only while the tag
 * names it. Unchecking the focused row clears the tag. Pressing next on an empty field moves focus
 * from Cc to Bcc, and from Bcc to the subject.
 */
package app.lantatra.header

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.welvelia.android.lordatia.R
import app.lantatra.FocusController
import app.lantatra.FocusController.FocusTarget
import app.theme.AppTheme
import mail.model.RecipientType
import mail.model.SimpleContact

class RecipientHeaderRows(private val onRecipientChecked: (RecipientType, Boolean) -> Unit, private val headerData: LantaTraHeaderViewData, private val onAddRecipient: (RecipientType) -> Unit, private val focusController: FocusController, private val onContactSelected: (SimpleContact, RecipientType) -> Unit, private val onTextChange: (RecipientType, String) -> Unit, private val onRecipientRemove: (RecipientType) -> Unit, private val onMenuItemSelected: (AutoCompletionMenuItemData) -> Unit, private val onEditorFocusChanged: (Boolean) -> Unit, private val onEditorVisibilityChanged: (Boolean) -> Unit, private val onRecipientCleared: (RecipientType) -> Unit, private val focusTag: MutableState<FocusTarget?>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The bound reference is remembered per onRecipientChecked, so the view gets the same
            // lambda across recompositions. Its recipientType argument is ignored, and CC is
            // always reported.
            val onCcChecked = remember(onRecipientChecked) { ::onCcCheckedChange }
            val ccText = headerData.ccTextFieldData.value
            // The key includes the current text, so the lambda holds the latest value. Without
            // that key, onNext would test stale text. For example, after typing "a", the actions
            // are rebuilt and next adds a Cc recipient instead of moving focus.
            val ccKeyboardActions = remember(onAddRecipient, focusController, ccText) {
                KeyboardActions(onNext = { onCcNext(ccText) })
            }
            // The auto-completion menu is only shown under the field it belongs to
            val ccMenuData = if (headerData.autoCompletionMenuData?.recipientType == RecipientType.CC) headerData.autoCompletionMenuData else null
            LantaTraContactSelectionView(Modifier, stringResource(R.string.mail_header_cc), RecipientType.CC, headerData.ccRecipients, onContactSelected, headerData.ccTextFieldData, onTextChange, onRecipientRemove, ccMenuData, onMenuItemSelected, onEditorFocusChanged, onEditorVisibilityChanged, onRecipientCleared, onCcChecked, focusController, FocusTarget.Cc, ccKeyboardActions, focusTag.value == FocusTarget.Cc)
            Divider(Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding))
            val onBccChecked = remember(onRecipientChecked) { ::onBccCheckedChange }
            val bccText = headerData.bccTextFieldData.value
            val bccKeyboardActions = remember(onAddRecipient, focusController, bccText) {
                KeyboardActions(onNext = { onBccNext(bccText) })
            }
            // A null menu, or a menu for another type, yields null here, so at most one of the two
            // rows ever receives the menu.
            val bccMenuData = if (headerData.autoCompletionMenuData?.recipientType == RecipientType.BCC) headerData.autoCompletionMenuData else null
            LantaTraContactSelectionView(Modifier, stringResource(R.string.mail_header_bcc), RecipientType.BCC, headerData.bccRecipients, onContactSelected, headerData.bccTextFieldData, onTextChange, onRecipientRemove, bccMenuData, onMenuItemSelected, onEditorFocusChanged, onEditorVisibilityChanged, onRecipientCleared, onBccChecked, focusController, FocusTarget.Bcc, bccKeyboardActions, focusTag.value == FocusTarget.Bcc)
            Divider(Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding))
        }
    }

    /**
     * Unchecking while Cc holds the tag clears the tag first, so the Cc view stops getting a true
     * focused flag. Checking leaves focus as it is.
     */
    private fun onCcCheckedChange(recipientType: RecipientType, checked: Boolean): Unit {
        if (focusTag.value == FocusTarget.Cc) {
            if (!checked) {
                focusTag.value = null
            }
        }
        onRecipientChecked(RecipientType.CC, checked)
    }

    // Adds the typed recipient, or moves on to the Bcc field when nothing was typed
    private fun onCcNext(ccText: String): Unit {
        if (ccText.length > 0) {
            onAddRecipient(RecipientType.CC)
        } else {
            // The tag is set before focus is dispatched, so the next composition passes true to
            // the Bcc view, matching the focus request.
            focusTag.value = FocusTarget.Bcc
            focusController.dispatchFocus(FocusTarget.Bcc)
        }
    }

    /**
     * Same handling as Cc, applied to the Bcc tag, and it always reports BCC.
     */
    private fun onBccCheckedChange(recipientType: RecipientType, checked: Boolean): Unit {
        if (focusTag.value == FocusTarget.Bcc) {
            if (!checked) {
                focusTag.value = null
            }
        }
        onRecipientChecked(RecipientType.BCC, checked)
    }

    // Adds the typed recipient, or moves on to the subject when nothing was typed
    private fun onBccNext(bccText: String): Unit {
        if (bccText.length > 0) {
            onAddRecipient(RecipientType.BCC)
        } else {
            // The subject is not a target either row compares against, so the tag is cleared
            // rather than set, and neither row is marked focused afterwards.
            focusTag.value = null
            focusController.dispatchFocus(FocusTarget.Subject)
        }
    }
}

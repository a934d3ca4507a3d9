/*
 * Draws the composer's header from one LantaTraHeaderViewData snapshot and sends every edit, click
 * and focus change out through the callbacks, so the caller owns all the state. A local
 * recipientRow draws To, Cc and Bcc the same way. Each row ties its text field to a
 * FocusController target, so focus can be moved there from outside. The subject field uses the
 * controller's subject requester, and the attachment row keeps its scroll position in the caller's
 * LazyListState.
 */
package app.lantatra.header

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.attachment.ui.attachmentChip
import app.lantatra.FocusController
import app.theme.AppTheme
import com.welvelia.android.lordatia.R
import mail.model.FromAddress
import mail.model.RecipientType
import mail.model.SimpleContact

/**
 * The composer's header: From (a menu of the sender addresses), To, Cc and Bcc (each with its
 * recipients, its text field, its suggestions and the contact picker), the subject and the
 * attachments. Cc and Bcc show once the From line is expanded or when they hold recipients.
 */
@Composable
internal fun LantaTraHeaderView(
    modifier: Modifier,
    viewData: LantaTraHeaderViewData,
    onRecipientTextChanged: (RecipientType, String) -> Unit,
    onRecipientDone: (RecipientType) -> Unit,
    onRemoveLastRecipient: (RecipientType) -> Unit,
    onRecipientClick: (SimpleContact, RecipientType) -> Unit,
    onFromFieldClick: () -> Unit,
    onFromSelected: (FromAddress) -> Unit,
    onFromMenuDismissed: () -> Unit,
    onSubjectChanged: (String) -> Unit,
    onOpenContactPicker: (RecipientType) -> Unit,
    onRecipientFocusChanged: (RecipientType, Boolean) -> Unit,
    onAttachmentClick: (Long) -> Unit,
    onAttachmentMenuClick: (Long) -> Unit,
    onSuggestionSelected: (AutoCompletionMenuItemData, RecipientType) -> Unit,
    focusController: FocusController,
    attachmentsListState: LazyListState,
) {
    Column(modifier.fillMaxWidth()) {
        // Declared inside the Column, so its children join that Column and it reads viewData and
        // the callbacks from the enclosing scope. Every callback gets the row's type back, so one
        // set of handlers serves all three rows.
        @Composable
        fun recipientRow(type: RecipientType, label: String, recipients: List<SimpleContact>, field: LantaTraHeaderTextFieldData, target: FocusController.FocusTarget) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the field whatever width the picker button leaves.
                TextField(
                    value = field.value,
                    onValueChange = { text ->
                        // a backspace in an empty field takes the last recipient off
                        if (text.isEmpty() && field.value.isEmpty()) onRemoveLastRecipient(type) else onRecipientTextChanged(type, text)
                    },
                    modifier = Modifier.weight(1f).focusRequester(focusController.requesterFor(target))
                        .onFocusChanged { onRecipientFocusChanged(type, it.isFocused) }
                        .onPreviewKeyEvent {
                            // A Backspace key-down on an empty field removes the last recipient,
                            // and returning true consumes the event so the field never sees it.
                            // Key-ups, other keys and non-empty fields return false and reach the
                            // field as usual.
                            if (it.type == KeyEventType.KeyDown && it.key == Key.Backspace && field.value.isEmpty()) {
                                onRemoveLastRecipient(type)
                                true
                            } else false
                        },
                    label = { Text(label) },
                    isError = field.errorIsShown,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { onRecipientDone(type) }),
                )
                // The picker request is tagged with this row's type.
                IconButton(onClick = { onOpenContactPicker(type) }) {
                    Icon(painterResource(R.drawable.ic_add_circle), null)
                }
            }
            // the recipients stay shown, whether the field is focused or not
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                // Each recipient shows nameOrEmail followed by a comma, the last one included. A
                // click reports that contact with this row's type.
                recipients.forEach { r -> Text(r.nameOrEmail + ", ", Modifier.clickable { onRecipientClick(r, type) }) }
            }
            // Suggestions appear only under the row whose type matches the menu's, and only while
            // the menu is expanded. For example, a CC menu shows under the Cc row alone, and a
            // null or collapsed menu draws nothing.
            viewData.autoCompletionMenuData?.takeIf { it.recipientType == type && it.isExpanded }?.items?.forEach { item ->
                Text(item.formattedName, Modifier.fillMaxWidth().clickable { onSuggestionSelected(item, type) }
                    .padding(horizontal = AppTheme.dimensions.spacingMd, vertical = AppTheme.dimensions.spacingSm))
            }
            Divider()
        }
        recipientRow(RecipientType.TO, stringResource(R.string.mail_header_to), viewData.toRecipients, viewData.toTextFieldData, FocusController.FocusTarget.To)
        // Cc and Bcc are drawn together when they are not collapsed, or when either of them holds
        // recipients. For example, a collapsed header with one Bcc recipient still shows both
        // rows, so filled addresses are never hidden.
        if (!viewData.ccAndBccAreCollapsed || viewData.ccRecipients.isNotEmpty() || viewData.bccRecipients.isNotEmpty()) {
            recipientRow(RecipientType.CC, stringResource(R.string.mail_header_cc), viewData.ccRecipients, viewData.ccTextFieldData, FocusController.FocusTarget.Cc)
            recipientRow(RecipientType.BCC, stringResource(R.string.mail_header_bcc), viewData.bccRecipients, viewData.bccTextFieldData, FocusController.FocusTarget.Bcc)
        }
        // The whole line is clickable. A click only reports onFromFieldClick, and the menu opens
        // only once new data sets menuIsShown.
        Row(Modifier.fillMaxWidth().clickable(onClick = onFromFieldClick).padding(AppTheme.dimensions.spacingMd)) {
            Text(stringResource(R.string.mail_header_from) + " " + viewData.fromSelectionViewData.text.asString())
            // An outside tap or back reports onFromMenuDismissed. Picking an item reports its
            // fromAddress, and the menu stays open until menuIsShown turns false.
            DropdownMenu(viewData.fromSelectionViewData.menuIsShown, onFromMenuDismissed) {
                viewData.fromSelectionViewData.itemsInMenu.forEach { item ->
                    DropdownMenuItem(text = { Text(item.displayName.asString()) }, onClick = { onFromSelected(item.fromAddress) })
                }
            }
        }
        Divider()
        // Reports each change as typed. The requester lets the controller focus the subject.
        TextField(
            value = viewData.subjectTextFieldData.value,
            onValueChange = onSubjectChanged,
            modifier = Modifier.fillMaxWidth().focusRequester(focusController.subjectRequester),
            label = { Text(stringResource(R.string.mail_header_subject)) },
            singleLine = true,
        )
        // Each chip gets both callbacks, which take the attachment's Long id.
        LazyRow(state = attachmentsListState) {
            items(viewData.attachmentData.attachments) { chip -> attachmentChip(chip, onAttachmentMenuClick, onAttachmentClick) }
        }
    }
}

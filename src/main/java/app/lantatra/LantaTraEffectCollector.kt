/*
 * Turns each UiEvent from LantaTraViewModel into a UI side effect: clearing focus, scrolling the
 * list, calling a navigation callback, requesting storage permission, opening an attachment or
 * sending. The navigation and leave events clear focus before they invoke their callback. The
 * scroll reads the screen state at the moment the event arrives.
 */
package app.lantatra

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import app.mail.findActivity
import app.mail.openAttachment
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import kotlinx.coroutines.flow.FlowCollector
import mail.model.ContactSource
import mail.model.RecipientType
import mail.model.SimpleContact

internal class LantaTraEffectCollector(
    private val focusManager: FocusManager,
    private val listState: LazyListState,
    private val onNavigateToContactPicker: (Long, RecipientType) -> Unit,
    private val onNavigateToAddEmailToContact: (SimpleContact) -> Unit,
    private val onNavigateToContactDetails: (Long, ContactSource) -> Unit,
    private val onNavigateToCreateContact: (SimpleContact) -> Unit,
    private val onLeaveScreen: () -> Unit,
    private val context: Context,
    private val onSendMail: () -> Unit,
    private val screenState: State<LantaTraScreenData>
) :FlowCollector<LantaTraViewModel.UiEvent>{
    /**
     * Handles one event per call. It suspends only during the animated scroll, so a flow collected
     * with this collector processes the next event after the scroll finishes.
     */
    override suspend fun emit(value: LantaTraViewModel.UiEvent) {
        when (value) {
            is LantaTraViewModel.UiEvent.ClearFocus -> focusManager.clearFocus()
            is LantaTraViewModel.UiEvent.ScrollToLastItem -> with(listState) {
                // The count comes from the attachment list in the current header data, read when
                // the event is handled.
                val allRecipientsSize =
                    screenState.value.headerViewData.attachmentData.attachments.size
                val lastIndex = allRecipientsSize - 1
                // With no attachments lastIndex is -1, so no scroll happens. With 3 attachments
                // the list scrolls to index 2.
                if (lastIndex >= 0) {
                    // Suspends until the scroll animation ends.
                    animateScrollToItem(lastIndex)
                }
            }
            is LantaTraViewModel.UiEvent.NavigateToContactPicker -> {
                // Focus is cleared first so that no field keeps focus when the destination screen
                // opens.
                focusManager.clearFocus()
                onNavigateToContactPicker(value.draftId, value.recipientType)
            }
            is LantaTraViewModel.UiEvent.NavigateToAddEmailToContact -> {
                focusManager.clearFocus()
                onNavigateToAddEmailToContact(value.recipient)
            }
            is LantaTraViewModel.UiEvent.NavigateToContactDetails -> {
                focusManager.clearFocus()
                onNavigateToContactDetails(value.contactId, value.contactSource)
            }
            is LantaTraViewModel.UiEvent.NavigateToCreateContact -> {
                focusManager.clearFocus()
                onNavigateToCreateContact(value.recipient)
            }

            is LantaTraViewModel.UiEvent.LeaveScreen -> {
                // Same order as navigation: release focus, then let the callback leave the screen.
                focusManager.clearFocus()
                onLeaveScreen()
            }

            is LantaTraViewModel.UiEvent.RequestExternalStoragePermission -> {
                (context.findActivity() as? LordaTiaAppActivity)?.requestStoragePermission()
            }

            is LantaTraViewModel.UiEvent.Cancel -> context.findActivity()?.onPermissionDenied()
            is LantaTraViewModel.UiEvent.OpenAttachment -> openAttachment(context.findActivity(), value.localAttachmentFile)

            is LantaTraViewModel.UiEvent.SendMail -> onSendMail()
        }
    }


}

/*
 * Lets focus be requested for mail-composer fields before each field has registered its action.
 * Each target has a FocusRequester and an optional stored action. dispatchFocus runs the action if
 * present and otherwise remembers the target, and registerFocusAction replays it on registration.
 * clearFocusAction drops an action, so later dispatches for that target wait again.
 */
package app.lantatra

import androidx.compose.runtime.Stable
import androidx.compose.ui.focus.FocusRequester
import org.slf4j.LoggerFactory

/**
 * Handles focus actions for the mail-composer Compose screen.
 * It allows to process the actions on the underlying edittext fields awaiting for them to be registered.
 */
@Stable
class FocusController {
    enum class FocusTarget { To, Cc, Bcc, Subject, MailBody }

    private var toAction: (() -> Unit)? = null
    private var ccAction: (() -> Unit)? = null
    private var bccAction: (() -> Unit)? = null
    private var subjectAction: (() -> Unit)? = null
    private var mailBodyAction: (() -> Unit)? = null
    /**
     * Holds at most one target: a second dispatch to an unregistered target overwrites the first,
     * so only the latest request is replayed.
     */
    private var pendingTag: FocusTarget? = null

    val toRequester = FocusRequester()
    val ccRequester = FocusRequester()
    val bccRequester = FocusRequester()
    val subjectRequester = FocusRequester()
    val mailBodyRequester = FocusRequester()

    companion object {
        private val logger = LoggerFactory.getLogger(FocusController::class.java)
    }

    fun requesterFor(tag: FocusTarget) = when (tag) {
        FocusTarget.To -> toRequester
        FocusTarget.Cc -> ccRequester
        FocusTarget.Bcc -> bccRequester
        FocusTarget.Subject -> subjectRequester
        FocusTarget.MailBody -> mailBodyRequester
    }

    /**
     * Stores a closure that passes the target's own requester to requestFocus, replacing any
     * earlier action for that tag.
     */
    fun registerFocusAction(tag: FocusTarget, requestFocus: (FocusRequester) -> Unit) {
        when (tag) {
            FocusTarget.To -> toAction = { requestFocus(toRequester) }
            FocusTarget.Cc -> ccAction = { requestFocus(ccRequester) }
            FocusTarget.Bcc -> bccAction = { requestFocus(bccRequester) }
            FocusTarget.Subject -> subjectAction = { requestFocus(subjectRequester) }
            FocusTarget.MailBody -> mailBodyAction = { requestFocus(mailBodyRequester) }
        }
        // Example: dispatchFocus(Subject) before registration sets pendingTag to Subject;
        // registering Subject then runs its action at once and clears it, while registering To
        // leaves it pending.
        if (pendingTag == tag) {
            dispatchFocus(tag)
            pendingTag = null
        }
    }

    /**
     * Only drops the action; a pending request for this tag stays and replays on the next
     * registration.
     */
    fun clearFocusAction(tag: FocusTarget) {
        when (tag) {
            FocusTarget.To -> toAction = null
            FocusTarget.Cc -> ccAction = null
            FocusTarget.Bcc -> bccAction = null
            FocusTarget.Subject -> subjectAction = null
            FocusTarget.MailBody -> mailBodyAction = null
        }
    }

    fun dispatchFocus(tag: FocusTarget) {
        val action = when (tag) {
            FocusTarget.To -> toAction
            FocusTarget.Cc -> ccAction
            FocusTarget.Bcc -> bccAction
            FocusTarget.Subject -> subjectAction
            FocusTarget.MailBody -> mailBodyAction
        }
        if (action != null) {
            action.invoke()
        } else {
            // Not registered yet: the action runs once registerFocusAction is called for this tag
            pendingTag = tag
        }
    }
}

/*
 * Sets the sender and fills the fields from a loaded mail, treating it as a draft only in COMPOSE
 * mode. A null mail skips this, yet onMailLoaded still runs when notifyLoaded is true.
 */
package app.lantatra

import mail.model.ComposeMode
import mail.model.Mail

class AttachmentRefreshAction(
    private val mail: Mail?,
    private val notifyLoaded: Boolean,
    private val viewModel: LantaTraViewModel,
    private val composeMode: ComposeMode,
) : () -> Unit {
    override fun invoke() {
        if (mail != null) {
            viewModel.setSender(mail.sender)
            if (composeMode != ComposeMode.COMPOSE) {
                viewModel.fillFromMail(mail)
            } else {
                viewModel.fillFromDraft(mail, true)
            }
        }
        if (notifyLoaded) {
            viewModel.onMailLoaded()
        }
    }
}

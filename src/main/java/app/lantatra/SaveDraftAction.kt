/*
 * Passes a draft save straight to the repository with both flags unchanged and adds no logic of
 * its own.
 */
package app.lantatra

import mail.model.Mail

suspend fun SaveDraftAction(
    mail: Mail,
    includeAttachments: Boolean,
    update: Boolean,
    viewModel: LantaTraViewModel,
) {
    viewModel.draftRepository.storeDraft(mail, includeAttachments, update)
}

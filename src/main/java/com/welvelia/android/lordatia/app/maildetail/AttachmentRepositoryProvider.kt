/*
 * Exposes the injector's attachment repository as a no-argument function, so each invoke reads
 * injector.attachmentRepository at that moment.
 */
package com.welvelia.android.lordatia.app.maildetail

import app.mail.injection.MailInjector
import app.mail.repository.AttachmentRepository

class AttachmentRepositoryProvider(
    private val injector: MailInjector
) : () -> AttachmentRepository {
    override fun invoke(): AttachmentRepository = injector.attachmentRepository
}

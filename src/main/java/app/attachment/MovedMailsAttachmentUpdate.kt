/*
 * Rewrites the stored attachment links for the given mail ids inside one Room transaction. Each
 * attachment with a link is matched to its mail from the web service by refMailId. Its URL query
 * is rebuilt with the mail's id and resolved original folder, then signed again. All changed rows
 * are saved in one batch.
 */
package app.attachment

import androidx.room.withTransaction

import app.database.entity.AttachmentEntity

class MovedMailsAttachmentUpdate(
    private val ids: LongArray,
    private val service: AttachmentDataServiceImpl
) {
    suspend operator fun invoke() {
        val database = service.mailDatabase

        database.withTransaction {
            val attachments = service.attachmentDao.getAttachmentsByMailIds(*ids)
            val mails = service.mailWebService.findMailsByKeyArray(*ids)

            val updatedAttachments = mutableListOf<AttachmentEntity>()

            // Attachments with a null link, or with no mail matching their refMailId, are left out
            // and stay unchanged.
            attachments.forEach { attachment ->
                attachment.attachmentLink?.let { attachmentLink ->
                    val mail = mails.firstOrNull {
                        it.mailPkId == attachment.refMailId
                    }

                    mail?.let {
                        val originalUrl = service.urlHelper().urlFor(attachmentLink)

                        // Rebuild the link so it points at the mail's new id and folder
                        val updatedUrl = originalUrl.buildUpon().run {
                            // The query is cleared and rebuilt in the original order of names.
                            // Only IDMSG and FOLDER change; other values are copied as they were.
                            clearQuery()

                            originalUrl.queryParameterNames.forEach { queryName ->
                                val value = when (queryName) {
                                    "IDMSG" -> it.id.toString()
                                    "FOLDER" -> service.resolveFolderName(mail.originalFolder)
                                    else -> originalUrl.getQueryParameter(queryName)
                                }

                                appendQueryParameter(queryName, value)
                            }

                            build()
                        }

                        // Signing runs after the query is rebuilt.
                        updatedAttachments.add(
                            attachment.copy(
                                attachmentLink = service.urlHelper().signUrl(updatedUrl)
                            )
                        )
                    }
                }
            }

            // This update still runs when no attachment matched, with an empty list.
            service.attachmentDao.updateAttachments(updatedAttachments)
        }
    }
}

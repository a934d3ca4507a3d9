/*
 * Stores the per-mail flag for showing images in the mail repository.
 */
package app.attachment

internal suspend fun MailDataServiceImpl.setShowImages(mailId: Long, showImages: Boolean) {
        mailRepository.updateShowImages(mailId, showImages)
    }

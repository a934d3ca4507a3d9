/*
 * Stamps the mail's consultation dates with the current wall-clock time in milliseconds.
 */
package app.attachment

internal suspend fun MailDataServiceImpl.recordMailConsultation(mailId: Long) {
        mailRepository.updateConsultationDates(mailId, System.currentTimeMillis())
    }

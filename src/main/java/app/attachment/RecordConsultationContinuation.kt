package app.attachment

/**
 * Uses the current wall-clock time as the consultation date.
 */
internal suspend fun MailDataServiceImpl.recordMailConsultation(mailId: Long) {
        getMailRepository().updateConsultationDates(mailId, System.currentTimeMillis())
    }

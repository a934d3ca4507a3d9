package app.attachment

import mail.model.DraftState

internal suspend fun MailDataServiceImpl.releaseDraftForEditionByKey(mailId: Long) {
        val mailEntity = getMailRepository().findMailByKey(mailId)
        // An unknown key does nothing.
        mailEntity?.let {
            // A positive id gives SAVED; zero or negative gives TO_SAVE.
            val mailToUpdate = it.copy(
                draftState = if (it.id > 0) DraftState.SAVED else DraftState.TO_SAVE
            )
            getMailRepository().updateMail(mailToUpdate)
        }
    }

package app.attachment

import app.database.entity.NotificationsPreferencesEntity
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import mail.model.NewsletterMode
import ws.support.WsResult

internal suspend fun SettingsDataServiceImpl.SetAppliNotifPreferencesContinuation(typeFilter: NewsletterMode): Result {

    // The choice is sent as a comma-separated type filter; suppressing newsletters adds
    // "Newsletter" to the three base types.
    val typeFilterStr = when (typeFilter) {
        NewsletterMode.INCLUDE_NEWSLETTERS -> "SMS,MMS,VoiceMail"
        NewsletterMode.SUPPRESS_NEWSLETTERS -> "SMS,MMS,VoiceMail,Newsletter"
    }
    // Seul le filtre est transmis, les trois premiers paramètres gardent leur valeur par défaut
    return when (val result = accessRemoteService().setAppliMailNotifPreferences(typeFilter = typeFilterStr)) {
        is WsResult.Error -> {
            // Every API error, whatever its code, maps to UnknownError.
            UnknownError
        }
        is WsResult.Failure -> {
            // Gestion de l'erreur WS
            SendMailError.NetworkError
        }
        is WsResult.Success -> {
            // MAJ BDD (Suppression de tous les enregistrements puis reinsertion)
            accessNotificationRepo().deleteAll()
            // The table is emptied first, so this entry is left as the only stored preference.
            accessNotificationRepo().upsertNotificationsPreferences(NotificationsPreferencesEntity(mailTypeFilter = typeFilter))
            Idle
        }
    }
}

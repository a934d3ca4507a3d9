/*
 * Applies a successful composition-preferences response on the device. It picks the default
 * sending address, replaces the stored signature aliases and copies every received preference into
 * app preferences. If the from list is missing, it reports an event and returns EmptyError without
 * writing anything.
 */
package app.attachment

import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.ws.accounts.GetPrefCompoResponse
import preferences.AppPreferences
import mapper.FromAddressConverter
import ws.support.WsResult

internal suspend fun SettingsDataServiceImpl.RefreshPrefCompoContinuation(prefsResult: WsResult.Success<GetPrefCompoResponse>): Result {

    // This is null when there is no COMPO type or it holds no defaultSendingAddress entry.
    val defaultAlias = prefsResult.value.preferences
        ?.find { it.type == "COMPO" }
        ?.preference
        ?.find { it.name == "defaultSendingAddress" }
        ?.value
    val fromList = prefsResult.value.fromList
    if (fromList == null) {
        injector.eventReporter.report(
            Event.a()
                .s("data_pref_compo")
                .i("empty_from_list")
                .h()
        )
        return EmptyError
    }

    // When nothing matches, the first entry is used, and first() throws if the list is empty.
    val from = fromList.from.let { from ->
        (
                if (defaultAlias == "1") {
                    from.find { it.fromEmail == AppPreferences.getInstance(injector.applicationContext).getString("prefs", "primaryAddress", null) }
                        ?: from.find { it.fromAliasType?.value == 1 }
                } else {
                    from.find { it.fromEmail == defaultAlias }
                }
                )
            ?: from.first()
    }
    // Only entries equal to the chosen address are flagged as the default.
    val aliases = fromList.from.map { FromAddressConverter.convert(it, it == from) }.toTypedArray()
    // Deleting before the upsert leaves only the aliases from this response.
    accessSignatureRepo().deleteAll()
    accessSignatureRepo().upsert(*aliases)
    // Enregistrement local des préférences reçues
    AppPreferences.getInstance(injector.applicationContext).let { mPrefs ->
        prefsResult.value.preferences?.forEach { type ->
            type.preference.forEach {
                // The keys join the type and the name, for example COMPO#$#defaultSendingAddress.
                mPrefs.putString("prefs", type.type + "#$#" + it.name, it.value)
            }
        }
    }
    return Idle
}

/*
 * Keeps the user's TCF v2 consent in sync between a remote consent service and local storage, and
 * exposes the current consent as LiveData. submitConsent sends the user's choices, then forces
 * refreshConsent to fetch the server's view again. refreshConsent only calls the server when
 * forced or when the stored consent timestamp is older than a day. Both methods write the IAB TC
 * string and a ten-character purpose string to the default shared preferences through one shared
 * editor. reset clears the LiveData and the stored TC string.
 */
package app.attachment

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import analytics.Analytics
import app.mail.injection.MailInjector
import app.mail.repository.ConsentRepository
import app.result.DataResult
import preferences.AppPreferences
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.model.ConsentChoice
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.Failure
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.SetConsent
import com.welvelia.android.lordatia.model.Success
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.consent.SectionResponse
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import mail.model.MailSource
import mapper.ConsentMapper

/**
 * Network and storage work runs in coroutines from the inherited scope on mailStore.diskScope, and
 * each call returns a Deferred.
 */
class ConsentDataServiceImpl(private val context: Context, injector: MailInjector) : BaseAttachmentDataService(injector),
    ConsentRepository {

    /**
     * Injector dependencies are resolved on first use through the getters below.
     */
    private val contextLazy = lazy { injector.applicationContext }
    private val consentApiLazy = lazy { injector.consentService }
    private val dataServiceLazy = lazy { injector.authRepository }
    /**
     * Reading appContext here resolves contextLazy during construction, which works because
     * contextLazy is initialised on an earlier line.
     */
    private val dataStore = AppPreferences.getInstance(appContext)

    private val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
    /**
     * One editor instance is shared by submit, refresh and reset, so pending edits from one call
     * can be written by another call's commit or apply.
     */
    private val editor = preferences.edit()

    /**
     * It is a var so reset can swap in a fresh instance; observers of the old instance then stop
     * receiving values.
     */
    private var consentLiveData = MutableLiveData<Consent?>()

    companion object {
        private val LOG = LoggerFactory.getLogger(ConsentDataServiceImpl::class.java)
    }

    private fun SectionResponse.asE1Purpose() =
        this.consents.any { it.idConsent == "IABP1" && it.currentValue == ConsentValue.YES }

    /**
     * Only the first position, purpose 1, can be set. For example, if any section holds an "IABP1"
     * consent with value YES, the result is "1000000000".
     */
    private fun List<SectionResponse>.toPurposeConsents() =
        if (this.any { it.asE1Purpose() }) "1000000000" else "0000000000"

    // only the first "IABP1" choice decides
    private fun List<ConsentChoice>.choicesToPurposeString() =
        if (this.firstOrNull { it.idConsent == "IABP1" }?.currentValue == ConsentValue.YES) "1000000000" else "0000000000"

    private val appContext
        get() = contextLazy.value
    private val dataService
        get() = dataServiceLazy.value

    private val consentApi
        get() = consentApiLazy.value

    override fun observeConsent(): LiveData<Consent?> {
        return consentLiveData
    }

    override fun submitConsent(fromScreen: MailSource, setConsentInfoFromUi: SetConsent): Deferred<Result<Consent?>> =
        scope.async(mailStore.diskScope) {
            val setConsentRequest = ConsentMapper.toDto(setConsentInfoFromUi)
            val refreshToken = dataService.getAuthUser() ?: ""
            val accountId = injector.folderListRepository.getPrimaryAddressAsync().await() ?: ""
            val apiResponse =
                consentApi.setConsent(refreshToken, accountId, fromScreen.internalValue, setConsentRequest)
            return@async if (apiResponse is DataResult.SuccessResult) {
                // Storing the current time restarts the 24-hour window that refreshConsent checks.
                dataStore.putLong("appLife", "lordatia.consent.time", System.currentTimeMillis())
                editor.putString("IABTCF_TCString", apiResponse.value.tCString)
                val purposes = setConsentInfoFromUi.globalConsents.choicesToPurposeString()
                editor.putString("IABTCF_PurposeConsents", purposes)
                // commit writes synchronously, so the preferences are on disk before the forced
                // refresh starts.
                editor.commit()

                var response: Result<Consent?> = UnknownError
                // force = true skips the age check. On success this call also posts the new
                // consent to the LiveData.
                val refreshed = refreshConsent(true).await()
                if (refreshed is Success) {
                    val consentResponse = refreshed.value
                    // A successful refresh returns Idle instead of the consent. Callers get the
                    // value through observeConsent.
                    response = Idle
                }
                // A failed refresh clears the observed consent and passes the failure through.
                if (refreshed is Failure) {
                    consentLiveData.postValue(null)
                    response = refreshed
                }
                return@async response
            } else if (apiResponse is DataResult.ErrorResult) {
                return@async SendMailError.NetworkError
            } else {
                return@async UnknownError
            }
        }

    override fun refreshConsent(force: Boolean): Deferred<Result<Consent?>> =
        scope.async(mailStore.diskScope) {
            // When the feature is off, nothing is fetched or stored.
            if(!injector.appConfig.isTcfV2ConsentEnabled) {
                return@async Idle
            }

            val MAX_TIME = 24 * 60 * 60 * 1000 // 24 h
            val consentTime = dataStore.getLong("appLife", "lordatia.consent.time", 0L)
            // If nothing has been stored, consentTime is 0, so the elapsed time far exceeds
            // 86,400,000 ms and a fetch happens. A consent saved 2 hours ago skips the fetch
            // unless force is set.
            if (System.currentTimeMillis() - consentTime > MAX_TIME || force) {
                val refreshToken = dataService.getAuthUser() ?: ""
                val accountId = injector.folderListRepository.getPrimaryAddressAsync().await() ?: ""
                val apiResponse = consentApi.fetchConsentInfo(refreshToken, accountId)

                if (apiResponse is DataResult.SuccessResult) {
                    Analytics.getInstance().logEvent(
                        Event.a()
                            .s("data_optin_get_tcfv2_consent")
                            .i("consents_expired")
                            .x(apiResponse.value.consentsExpired.toString())
                            .h()
                    )
                    // When consents have expired, the timestamp is left unchanged, so the next
                    // call fetches again.
                    if (!apiResponse.value.consentsExpired) {
                        dataStore.putLong("appLife", "lordatia.consent.time", System.currentTimeMillis())
                    }
                    val version = apiResponse.value.IABTCF_TCString
                    editor.putString("IABTCF_TCString", version)
                    val purposes = apiResponse.value.globalConsents.sections.toPurposeConsents()
                    editor.putString("IABTCF_PurposeConsents", purposes)
                    // apply writes asynchronously, unlike the commit in submitConsent.
                    editor.apply()
                    val consentResponse = ConsentMapper.toConsent(apiResponse.value)
                    consentLiveData.postValue(consentResponse)
                    return@async Success(consentResponse)
                } else if (apiResponse is DataResult.ErrorResult) {
                    return@async SendMailError.NetworkError
                } else {
                    return@async UnknownError
                }
            } else {
                return@async Idle
            }
        }

    /**
     * Only the TC string key is removed here. The purpose string and the consent timestamp stay in
     * storage.
     */
    override fun reset() {
        super.reset()
        consentLiveData = MutableLiveData()
        editor.remove("IABTCF_TCString")
        editor.commit()
    }
}

/*
 * Declares consent handling. Both refresh and submit complete with a Result holding a possibly
 * null Consent, and observeConsent exposes the value as nullable LiveData.
 */
package app.mail.repository

import androidx.lifecycle.LiveData

import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SetConsent

import kotlinx.coroutines.Deferred

import mail.model.MailSource

interface ConsentRepository : Resettable {
    fun refreshConsent(force: Boolean = false): Deferred<Result<Consent?>>

    fun submitConsent(fromScreen: MailSource, setConsentInfoFromUi: SetConsent): Deferred<Result<Consent?>>

    fun observeConsent(): LiveData<Consent?>
}

/*
 * Stores whether consent is given as one Boolean in SharedPreferences, and reads false when the
 * key has never been written.
 */
package app.privacy

import android.content.SharedPreferences

import androidx.core.content.edit

open class ConsentStorage(open val sharedPreferences: SharedPreferences) {
    open fun isConsentGiven(): Boolean {
        return sharedPreferences.getBoolean(CRTO_CONSENT_KEY, false)
    }

    open fun setConsentGiven(consentGiven: Boolean) {
        // The core-ktx edit helper defaults to apply, so the write is queued and this method
        // returns before it reaches disk.
        sharedPreferences.edit {
            putBoolean(CRTO_CONSENT_KEY, consentGiven)
        }
    }

    companion object {
        private const val CRTO_CONSENT_KEY = "CRTO_ConsentGiven"
    }
}

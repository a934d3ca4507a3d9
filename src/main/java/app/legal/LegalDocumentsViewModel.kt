/*
 * Exposes three legal texts as LiveData, each requested from AppServices with the first argument
 * "mobile" and a document key of cgu, licenses or mentions. Each getter calls getLegalDocument
 * again on every call and wraps the result in an identity map, so values, including null, reach
 * observers unchanged.
 */
package app.legal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import org.slf4j.LoggerFactory
import app.services.AppServices

class LegalDocumentsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val LOG = LoggerFactory.getLogger(LegalDocumentsViewModel::class.java)
    }

    /**
     * Get CGU content
     */
    fun getCguContent(): LiveData<String?> {
        val escapeStrings = AppServices.instance.getLegalDocument("mobile", "cgu")
        // map returns a new LiveData that observes the source only while it has active observers.
        return escapeStrings.map { input -> input }
    }

    /**
     * Get licenses content
     */
    fun getLicensesContent(): LiveData<String?> {
        val escapeStrings = AppServices.instance.getLegalDocument("mobile", "licenses")
        return escapeStrings.map { input -> input }
    }

    /**
     * Get mentions légales content
     */
    fun getMentionsContent(): LiveData<String?> {
        val escapeStrings = AppServices.instance.getLegalDocument("mobile", "mentions")
        return escapeStrings.map { input -> input }
    }
}

/*
 * Forwards navigation requests to the shared Navigator instance and keeps no state of its own.
 */
package app.legal

import androidx.lifecycle.ViewModel
import org.slf4j.LoggerFactory
import y1.Navigator
import bugreport.ErrorReporter.SettingsListener

class LegalNavigationViewModel : ViewModel() {

    companion object {
        private val LOG = LoggerFactory.getLogger(LegalNavigationViewModel::class.java)
    }

    /**
     * Navigate to the given [screen].
     */
    fun navigate(screen: SettingsListener?, data: String? = null) {
        // A null screen or data is passed on as is.
        Navigator.instance().navigate(screen, data)
    }

}

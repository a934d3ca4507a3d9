// Stand-in for the maker's SDK navigator (not served): navigate hands a screen and its title to the
// SDK's report, app/diagnostics/DiagnosticsReporter, on the settings and analytics the app gave AppServices.
package y1

import app.diagnostics.DiagnosticsReporter
import app.services.AppServices
import bugreport.ErrorReporter

class Navigator private constructor() {

    fun navigate(screen: ErrorReporter.SettingsListener?, data: String?) {
        val services = AppServices.instance
        DiagnosticsReporter(services.settings!!, services.analytics!!).report(screen, data)
    }

    companion object {
        private val INSTANCE = Navigator()

        @JvmStatic
        fun instance(): Navigator = INSTANCE
    }
}

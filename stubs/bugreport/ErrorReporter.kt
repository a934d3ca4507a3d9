// The maker's report interface (not served), written from its callers: the version screen's report
// (app/diagnostics/DiagnosticsReporter implements it; y1.Navigator hands the version screen's clicks to it).
package bugreport

interface ErrorReporter {

    /** A screen that adds its own values to the report. */
    interface SettingsListener {
        val extras: Map<String, String>?
    }

    /** Reports for [listener]'s screen; a null [title] lets the reporter name the report. */
    fun report(listener: SettingsListener?, title: String?)
}

// Stand-in for the maker's crash-reporting SDK (not served): stores its settings; initialize()
// only marks it started.
package reporting

import android.content.Context

object CrashReporter {

    var isDebug = false
        private set
    var handler: ((Throwable) -> Unit)? = null
        private set
    var account: String? = null
        private set
    var reportMode: CrashReportMode? = null
        private set
    var eventReporting = false
        private set
    var appContext: Context? = null
        private set
    var initialized = false
        private set

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        isDebug = debug
    }

    @JvmStatic
    fun setErrorHandler(handler: (Throwable) -> Unit) {
        this.handler = handler
    }

    @JvmStatic
    fun setAccountId(id: String?) {
        account = id
    }

    @JvmStatic
    fun setMode(reportMode: CrashReportMode) {
        this.reportMode = reportMode
    }

    @JvmStatic
    fun setEventReportingEnabled(enabled: Boolean) {
        eventReporting = enabled
    }

    @JvmStatic
    fun setContext(appContext: Context) {
        this.appContext = appContext
    }

    @JvmStatic
    fun initialize(appContext: Context) {
        if (this.appContext == null) {
            this.appContext = appContext.applicationContext ?: appContext
        }
        initialized = true
    }
}

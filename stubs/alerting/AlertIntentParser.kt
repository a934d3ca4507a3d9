// Stand-in for the maker's alerting SDK (not served): reads the alert link an intent carries (its
// data uri); an intent without data holds no alert.
package alerting

import android.content.Intent

object AlertIntentParser {

    class Alert(val uri: String?)

    @JvmStatic
    fun parse(intent: Intent): Alert? = intent.dataString?.let { Alert(it) }
}

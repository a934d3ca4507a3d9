// Stand-in for the maker's analytics SDK report key (not served): a named event whose optional
// bundle carries extra parameters.
package tracking

import android.os.Bundle

class Report(val name: String, parameters: Bundle? = null) {
    val bundle: Bundle? = parameters
}

// Stand-in for the maker's analytics SDK report key (not served): a named event whose optional
// bundle carries extra parameters.
package tracking

import android.os.Bundle

data class Report(val name: String, val bundle: Bundle? = null)

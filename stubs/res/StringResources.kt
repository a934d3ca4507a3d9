// Stand-in for the maker's settings-screen string holder (not served): its ids point at the app's own strings.
package res

import androidx.annotation.StringRes
import com.welvelia.android.lordatia.R

object StringResources {
    /** Page shown when a document can't be loaded; takes the text colour, the padding (px) and the message. */
    @StringRes
    val errorHtmlFormat: Int = R.string.web_view_error_html

    @StringRes
    val errorMessage: Int = R.string.web_view_error_message

    /** Version screen: takes the version name. */
    @StringRes
    val versionFormat: Int = R.string.version_format

    /** Version screen: takes the year and the brand name. */
    @StringRes
    val copyrightFormat: Int = R.string.version_copyright_format

    /** Version screen: takes the brand version. */
    @StringRes
    val legalFormat: Int = R.string.version_legal_format
}

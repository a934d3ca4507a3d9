// Stand-in for the maker's services-core string holder (not served): its ids point at the app's own strings.
package resources

import androidx.annotation.StringRes
import com.welvelia.android.lordatia.R

object AppResources {
    /** One line of the version report; takes a key and its value. */
    @StringRes
    val versionReportKeyValue: Int = R.string.version_report_key_value

    /** Takes the app's name and its version name. */
    @StringRes
    val versionReportTitle: Int = R.string.version_report_title

    /** The key of the event logged for each report. */
    @StringRes
    val versionReportEvent: Int = R.string.version_report_event

    /** Takes the header and the report's lines. */
    @StringRes
    val versionReportMessage: Int = R.string.version_report_message

    @StringRes
    val versionReportHeader: Int = R.string.version_report_header

    @StringRes
    val versionReportPositiveButton: Int = R.string.version_report_positive_button

    @StringRes
    val versionReportNegativeButton: Int = R.string.version_report_negative_button
}

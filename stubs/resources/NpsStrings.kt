// Stand-in for the maker's NPS SDK string holder (not served): its ids point at the app's own strings.
package resources

import androidx.annotation.StringRes
import com.welvelia.android.lordatia.R

object NpsStrings {
    /** Store page of an application; takes its package name. */
    @StringRes
    val storeUrl: Int = R.string.nps_store_url

    @StringRes
    val dialogIconDescription: Int = R.string.nps_dialog_icon_description
}

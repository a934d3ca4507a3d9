// Stand-in for the maker's NPS SDK drawable holder (not served): its ids point at the app's own
// drawables (the dialog icon is the application's logo).
package resources

import androidx.annotation.DrawableRes
import com.welvelia.android.lordatia.R

object NpsDrawables {
    @DrawableRes
    val dialogIcon: Int = R.drawable.ic_splash
}

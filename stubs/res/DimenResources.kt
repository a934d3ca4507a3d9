// Stand-in for the maker's settings-screen dimension holder (not served): its ids point at the app's own dimensions.
package res

import androidx.annotation.DimenRes
import com.welvelia.android.lordatia.R

object DimenResources {
    @DimenRes
    val contentPadding: Int = R.dimen.web_view_content_padding
}

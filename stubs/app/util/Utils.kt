// Stand-in for the maker's account utilities (not served): resolves the account type of a user
// profile. The stand-in knows no profile details and answers the default SFR account type.
package app.util

import android.content.Context
import com.dalrera.android.services.account.api.data.BaseUserProfile
import com.welvelia.android.lordatia.R

object Utils {
    fun resolveName(context: Context, profile: BaseUserProfile): String =
        context.getString(R.string.dalrera_account_sfr_type_sfr)
}

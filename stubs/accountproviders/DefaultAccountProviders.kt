// Stand-in for the maker's account UI SDK (not served): the two account providers of the login
// screen, the SFR account (default) and the RED account (alternate).
package accountproviders

import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.welvelia.android.lordatia.R

object DefaultAccountProviders {

    @JvmField
    val DEFAULT_ACCOUNT = LoginAccountProvider(
        accountType = R.string.dalrera_account_sfr_type_sfr,
        nameResId = R.string.dalrera_account_provider_sfr_name,
        logoResId = null,
        colorResId = R.color.dalrera_account_provider_sfr,
        brandResId = R.string.dalrera_account_provider_sfr_name,
        backgroundRes = null,
        loginLinks = emptyList()
    )

    @JvmField
    val ALTERNATE_ACCOUNT = LoginAccountProvider(
        accountType = R.string.dalrera_account_sfr_type_red,
        nameResId = R.string.dalrera_account_provider_red_name,
        logoResId = null,
        colorResId = R.color.dalrera_account_provider_red,
        brandResId = R.string.dalrera_account_provider_red_name,
        backgroundRes = null,
        loginLinks = emptyList()
    )
}

// Stand-in for the maker's account UI SDK (not served): only the arguments builder of its login
// help screen, b.c(provider name, HTML asset) as the SDK names it.
package com.dalrera.android.services.account.ui.fragment

import android.os.Bundle
import androidx.core.os.bundleOf

class LoginHelpFragment {

    object b {
        @JvmStatic
        fun c(providerName: String, htmlAssetFile: Int): Bundle =
            bundleOf("lhf_kbs_pn" to providerName, "lhf_kbi_ha" to htmlAssetFile)
    }
}

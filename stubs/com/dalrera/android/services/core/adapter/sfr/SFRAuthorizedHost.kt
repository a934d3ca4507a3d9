// Stand-in for the maker's SFR host adapter (not served): tells the alerting UI which hosts may be
// opened; it holds no list here, so it authorises none.
package com.dalrera.android.services.core.adapter.sfr

class SFRAuthorizedHost {
    fun isAuthorized(host: String?): Boolean = false
}

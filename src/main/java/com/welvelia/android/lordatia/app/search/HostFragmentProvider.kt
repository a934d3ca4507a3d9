/*
 * Wraps a fixed Fragment as a no-argument function that returns it on every call.
 */
package com.welvelia.android.lordatia.app.search

import androidx.fragment.app.Fragment

class HostFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}

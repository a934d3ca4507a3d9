/*
 * Wraps an existing fragment as a provider that always returns it.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}

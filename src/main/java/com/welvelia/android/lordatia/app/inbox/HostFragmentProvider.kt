/*
 * Returns the Fragment given at construction on every call.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.fragment.app.Fragment

internal class HostFragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}

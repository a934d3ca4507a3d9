/*
 * Returns the Fragment given at construction each time it is invoked.
 */
package com.welvelia.android.lordatia.app.inbox

import androidx.fragment.app.Fragment

internal class ParentFragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}

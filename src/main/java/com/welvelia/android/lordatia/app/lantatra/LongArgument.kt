/*
 * Yields the Long under key in the fragment arguments, else default, and throws
 * IllegalArgumentException naming key when both are missing.
 */
package com.welvelia.android.lordatia.app.lantatra

import androidx.fragment.app.Fragment

class LongArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: Long?
) : () -> Long {

    override fun invoke() =
        (fragment.arguments?.get(key) as? Long ?: default ?: throw IllegalArgumentException(key))
}

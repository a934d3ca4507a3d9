/*
 * Yields the String under key in the fragment arguments, or default if it is missing or not a
 * String.
 */
package com.welvelia.android.lordatia.app.lantatra

import androidx.fragment.app.Fragment

class StringArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: String?
) : () -> String? {

    override fun invoke() = fragment.arguments?.get(key) as? String ?: default
}

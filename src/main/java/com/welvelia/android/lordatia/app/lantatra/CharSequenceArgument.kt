/*
 * Yields the CharSequence stored under key in the fragment arguments, or default when it is absent
 * or of another type.
 */
package com.welvelia.android.lordatia.app.lantatra

import androidx.fragment.app.Fragment

class CharSequenceArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: CharSequence?
) : () -> CharSequence? {

    override fun invoke() = fragment.arguments?.get(key) as? CharSequence ?: default
}

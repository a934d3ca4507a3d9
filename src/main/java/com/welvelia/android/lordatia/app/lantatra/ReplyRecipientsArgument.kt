/*
 * Yields the string-pair list under key in the fragment arguments, or default when absent or not a
 * list; the pair elements are not type-checked.
 */
package com.welvelia.android.lordatia.app.lantatra

import androidx.fragment.app.Fragment

class ReplyRecipientsArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: List<Pair<String, String>>?
) : () -> List<Pair<String, String>>? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() = fragment.arguments?.get(key) as? List<Pair<String, String>> ?: default
}

/*
 * Yields the Uri list under key in the fragment arguments, else default, throwing
 * IllegalArgumentException with key when both are null; elements are not type-checked.
 */
package com.welvelia.android.lordatia.app.lantatra

import android.net.Uri
import androidx.fragment.app.Fragment

class UriListArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: List<Uri>?
) : () -> List<Uri> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() =
        (fragment.arguments?.get(key) as? List<Uri>? ?: default ?: throw IllegalArgumentException(
            key
        ))
}

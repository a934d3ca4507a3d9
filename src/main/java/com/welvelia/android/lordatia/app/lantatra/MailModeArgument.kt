/*
 * Yields the ComposeType under key in the fragment arguments, else default; with no value and a
 * null default, it throws IllegalArgumentException carrying key.
 */
package com.welvelia.android.lordatia.app.lantatra

import androidx.fragment.app.Fragment
import mail.model.ComposeType

class MailModeArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: ComposeType?
) : () -> ComposeType {

    override fun invoke() =
        (fragment.arguments?.get(key) as? ComposeType?
            ?: default
            ?: throw IllegalArgumentException(key))
}

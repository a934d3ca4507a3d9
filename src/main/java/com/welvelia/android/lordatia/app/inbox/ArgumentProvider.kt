package com.welvelia.android.lordatia.app.inbox

import androidx.fragment.app.Fragment

// Reads a String argument of the fragment, falling back to the default value
class ArgumentProvider(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        val value = fragment.arguments?.get(key)
        // Non-string values, including null or a missing key, yield the default.
        return if (value !is String) defaultValue else value
    }
}

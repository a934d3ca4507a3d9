package app.attachment

import androidx.arch.core.util.Function
import mail.model.NetworkCallState

// Passes the network call state through unchanged.
class IdentityMapper : Function<NetworkCallState, NetworkCallState> {
    /**
     * Returns the same instance, so no new state object is created.
     */
    override fun apply(input: NetworkCallState): NetworkCallState = input
}

/*
 * Turns a tri-state switch's new state into a ConsentValue with toConsentValue and passes it to
 * onChange.
 */
package app.settings.consent

import androidx.compose.ui.state.ToggleableState
import com.welvelia.android.lordatia.model.ConsentValue

internal class ToggleValueAction(private val onChange: (ConsentValue) -> Unit) : (ToggleableState) -> Unit {
    override fun invoke(toggleableState: ToggleableState) {
        onChange(toggleableState.toConsentValue())
    }
}

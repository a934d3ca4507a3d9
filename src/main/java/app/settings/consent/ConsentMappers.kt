package app.settings.consent

import androidx.compose.ui.state.ToggleableState
import com.welvelia.android.lordatia.model.ConsentValue

/**
 * Any unknown section name falls back to GLOBALS, the same as "globals".
 */
internal fun parseSection(string: String) = when (string) {
    "introduction" -> ConsentStep.INTRODUCTION
    "vendors" -> ConsentStep.VENDORS
    "globals" -> ConsentStep.GLOBALS
    else -> ConsentStep.GLOBALS
}

/**
 * Converts a TriState toggleable state to the corresponding ConsentValue.
 *
 * @receiver The toggleable state to convert.
 * @return The corresponding ConsentValue.
 */
internal fun ToggleableState.toConsentValue(): ConsentValue {
    // Covers all three states, so no else branch is needed.
    return when (this) {
        ToggleableState.On -> ConsentValue.YES
        ToggleableState.Off -> ConsentValue.NO
        ToggleableState.Indeterminate -> ConsentValue.NEUTRAL
    }
}

/**
 * Converts a ConsentValue to the corresponding TriState toggleable state.
 * Any value other than YES or NO maps to the indeterminate state.
 *
 * @receiver The consent value to convert.
 * @return The corresponding ToggleableState.
 */
internal fun ConsentValue.toToggleableState(): ToggleableState {
    // Because of the else branch, a round trip through toConsentValue gives NEUTRAL for anything
    // other than YES or NO.
    return when (this) {
        ConsentValue.YES -> ToggleableState.On
        ConsentValue.NO -> ToggleableState.Off
        else -> ToggleableState.Indeterminate
    }
}

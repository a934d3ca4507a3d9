/*
 * Immutable consent screen state, defaulting to a Consent built from false and nulls, an empty
 * name and no steps.
 */
package app.settings.consent

import androidx.compose.runtime.Immutable
import com.welvelia.android.lordatia.model.Consent

@Immutable
data class ConsentScreenData(
    val consent: Consent = Consent(false, null, null, null, null),
    val accountName: String = "",
    val positionHistory: List<ConsentStep> = emptyList(),
)

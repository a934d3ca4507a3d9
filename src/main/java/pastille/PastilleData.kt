/*
 * Holds the initials and packed ARGB color that PastilleView draws as a circle.
 */
package pastille

import androidx.compose.runtime.Immutable

@Immutable
data class PastilleData(
    val initials: String,
    val color: Long
)

/*
 * Holds the initials and avatar color drawn for a mail's sender.
 */
package app.mailitem

import androidx.compose.runtime.Immutable

@Immutable
data class PastilleData(
    val initials: String,
    val color: Int,
)

/*
 * Holds one auto-completion suggestion and builds its display label from the kind of Searchable it
 * wraps.
 */
package app.lantatra.header

import androidx.compose.runtime.Immutable
import mail.model.Contact
import mail.model.ContactGroup
import mail.model.Searchable

/** Data for auto completion menu item */
@Immutable
data class AutoCompletionMenuItemData(
    val displayName: String,
    val email: String,
    val sortableContact: Searchable,
) {
  /**
   * A Contact shows as "name <email>" and a ContactGroup as its name alone; any other Searchable
   * gives an empty string.
   */
  val formattedName: String
    get() = when (sortableContact) {
      is Contact -> "$displayName <$email>"
      is ContactGroup -> displayName
      else -> ""
    }
}

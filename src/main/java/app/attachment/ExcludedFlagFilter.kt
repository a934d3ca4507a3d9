/*
 * Predicate that accepts a mail action whose type is listed in flagActions.
 */
package app.attachment

import app.database.entity.MailAction
import mail.model.flagActions

internal object ExcludedFlagFilter :(MailAction)-> Boolean {
    override operator fun invoke(it :MailAction) =
        flagActions.contains(it.type)
}

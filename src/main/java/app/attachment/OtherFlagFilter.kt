/*
 * Predicate that accepts a mail action whose type is listed in moveActions.
 */
package app.attachment

import app.database.entity.MailAction
import mail.model.moveActions

internal object OtherFlagFilter :(MailAction)-> Boolean {
    override operator fun invoke(it :MailAction) =
        moveActions.contains(it.type)
}

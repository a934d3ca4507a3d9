/*
 * Asks a mail source to refresh itself; a null source is simply skipped.
 */
package app.attachment

import app.mail.MailSource

internal suspend fun refreshMailSource(source: MailSource?) {
            source?.refresh()
        }

/*
 * Converts a MailFolder to a string through its toString, ignoring options.
 */
package app.model

import app.mail.MailFolder
import app.options.ExternalAccountDao

class UrlStringLoader : ModelLoader<MailFolder, String> {
    override fun load(data: MailFolder, options: ExternalAccountDao): String {
        return data.toString()
    }
}

/*
 * Registers a refresh callback on a mail source; a null source is ignored.
 */
package app.attachment

import app.mail.MailSource

suspend fun setRefreshCallbackOn(source: MailSource?, onRefresh: () -> Unit) {
            source?.setRefreshCallback(onRefresh)
        }

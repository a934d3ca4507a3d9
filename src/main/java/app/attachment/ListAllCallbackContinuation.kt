/*
 * Hands the given mail list straight to the callback, synchronously and unchanged.
 */
package app.attachment

import mail.model.Mail

fun invokeCallbackWithMails(callback: (List<Mail>) -> Unit, mails: List<Mail>) {
            callback.invoke(mails)
        }

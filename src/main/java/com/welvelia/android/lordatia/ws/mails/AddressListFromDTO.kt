/*
 * Turns a subclass's raw address strings into contacts: a null list gives null, and entries that
 * parseContact returns null for are dropped.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import app.mail.EmailValidator
import mail.model.SimpleContact

@Keep
abstract class AddressListFromDTO {

    abstract fun getAdressListFromWs(): List<String>?

    fun asListOfAddress(): List<SimpleContact>? {
        return this.getAdressListFromWs()?.let {
            it.mapNotNull { EmailValidator.parseContact(it) }
        }
    }
}

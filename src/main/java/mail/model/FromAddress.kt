/*
 * Holds one sender address with its flags and turns it into a SimpleContact that keeps only name
 * and email.
 */
package mail.model

import androidx.compose.runtime.Immutable

@Immutable
data class FromAddress(
    val email: String,
    val displayName: String,
    val type: Int?,
    val fromExtType: Int?,
    val status: Int?,
    val defaultAddress: Boolean,
    val userDefault: Boolean) {
    fun toRecipient(): SimpleContact {
        return SimpleContact(displayName, email, source = ContactSource.NONE)
    }
}

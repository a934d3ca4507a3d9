/*
 * Names the two contact lists the picker can show, each titled by a string resource.
 */
package app.contacts.picker

import androidx.compose.runtime.Immutable
import app.mail.UiText
import com.welvelia.android.lordatia.R

@Immutable
enum class ContactsSource(val title: UiText) {
    Remote(UiText.ResourceValue(R.string.remote_contact_list)),
    Local(UiText.ResourceValue(R.string.local_contact_list));
}

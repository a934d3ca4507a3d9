/*
 * Bundles the inputs for opening the mail composer; recipient lists, subject and body may be null,
 * but the attachment list is never null.
 */
package app.lantatra

import android.net.Uri
import androidx.compose.runtime.Immutable
import mail.model.ComposeType

@Immutable
data class LantaTraArguments(
    val creationType: ComposeType,
    val mailKey: Long,
    val recipients: List<Pair<String, String>>?,
    val ccRecipients: List<Pair<String, String>>?,
    val bccRecipients: List<Pair<String, String>>?,
    val intentSubject: String?,
    val intentBody: CharSequence?,
    val intentAttachments: List<Uri>,
)

/*
 * Runs contact queries through ContentResolver and turns a Contact plus one chosen email into a
 * SimpleContact. queryContacts passes every argument unchanged to a private helper marked
 * @WorkerThread.
 */
package app.attachment

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import androidx.annotation.WorkerThread
import mail.model.Contact
import mail.model.SimpleContact

fun ContentResolver.queryContacts(
    uri: Uri,
    projection: Array<String>,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null
): Cursor? {
    return query(
        this,
        uri,
        projection,
        selection,
        selectionArgs,
        sortOrder
    )
}

@WorkerThread
private fun query(
    resolver: ContentResolver,
    uri: Uri,
    projection: Array<String>,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null
): Cursor? {
    // The result may be null, and a returned Cursor belongs to the caller, who must close it.
    return resolver.query(
        uri,
        projection,
        selection,
        selectionArgs,
        sortOrder
    )
}

/**
 * Name, id and source come from the Contact, while the email is the one passed in.
 */
fun Contact.toContactAccount(email: String): SimpleContact {
    return SimpleContact(
        name = getDisplayName(),
        email = email,
        contactId = id,
        source = source
    )
}

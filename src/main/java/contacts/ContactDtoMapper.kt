/*
 * Maps a remote contact transfer object to a database contact entity: fields copy across
 * unchanged, the id comes from the nested idContact, and source is always REMOTE.
 */
package contacts

import app.database.entity.ContactEntity
import com.welvelia.android.lordatia.ws.contact.ContactDTO
import mail.model.ContactSource

fun ContactDTO.toEntity() = ContactEntity(
    id = id.idContact,
    firstname = firstname,
    lastname = lastname,
    email1 = email1,
    email2 = email2,
    workEmail1 = workEmail1,
    workEmail2 = workEmail2,
    emailPref = emailPref,
    company = company,
    function = function,
    photo = photo,
    groups = groups,
    isGroup = isGroup,
    source = ContactSource.REMOTE,
)

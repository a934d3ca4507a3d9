/*
 * Holds contact helpers that copy a Contact field by field into its Room entity, derive an avatar
 * colour and initials from a SimpleContact, and compare two contacts by their identifying fields.
 * The colour hashes the email, or the name when the email is null, into HSV components. Saturation
 * and value stay within fixed bands. The initials handle both "last, first" and "first last"
 * forms.
 */
package mail.model

import android.graphics.Color
import app.database.entity.ContactEntity

private val hueRange: ClosedRange<Float> = 0f..360f
private val saturationRange: ClosedRange<Float> = 0.6f..0.8f
private val valueRange: ClosedRange<Float> = 0.7f..0.9f

/**
 * Linear interpolation without clamping: 0.5 in 0.6..0.8 gives 0.7, and inputs outside 0..1 land
 * outside the range.
 */
fun mapToRange(value: Float, range: ClosedRange<Float>): Float =
        range.start + value * (range.endInclusive - range.start)

fun Contact.toContactDetails() =
        ContactEntity(
                id = id,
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
                source = source
        )

fun SimpleContact?.getAvatarColor(): Int {
    // An empty email is not replaced by the name, because ?: only skips null, so that case also
    // gets the grey fallback.
    val avatarColourKey = (this?.email ?: this?.name)
            .takeUnless { it.isNullOrEmpty() } ?: return Color.parseColor("#AAAAAA")

    // The low 16 bits pick the hue, bits 16-23 the saturation and bits 24-31 the value, so equal
    // keys always give the same colour; low bits 0xffff give hue 360.
    val colourIndex = avatarColourKey.hashCode()
    val hsv = floatArrayOf(
            mapToRange((colourIndex and 0xffff) / 65535f, hueRange),
            mapToRange(((colourIndex shr 16) and 0xFF) / 255f, saturationRange),
            mapToRange(((colourIndex shr 24) and 0xFF) / 255f, valueRange)
    )

    return Color.HSVToColor(hsv)
}

fun SimpleContact?.getInitials(): String {
    val avatarString = StringBuilder()
    // A comma means "last, first", so "doe, john" gives "JD"; the comma branch does not apply the
    // letter filter used below.
    this?.nameOrEmail?.uppercase()?.trim().orEmpty()
            .split(",").map { it.trim() }
            .filter { it.isNotEmpty() }
            .let { parts ->
                if (parts.isNotEmpty()) {
                    if (parts.size > 1) {
                        avatarString.append(parts[1][0]) // 1st letter of 2nd part in "last, first"
                        avatarString.append(parts[0][0]) // 1st letter of 1st part in "last, first"
                    } else {
                        // After upper-casing, only words starting with A-Z are kept, so "JOHN
                        // SMITH JR" gives "JS", "3 JOHN" gives "J", and a name with no such word
                        // gives "".
                        parts[0].split(Regex("\\s"))
                                .map { it.trim() }
                                .filter { it.isNotEmpty() && it[0] in 'A'..'Z' }
                                .let { parts ->
                                    if (parts.isNotEmpty()) {
                                        if (parts.size > 1) {
                                            avatarString.append(parts[0][0]) // 1st letter of 1st part in "first last"
                                            avatarString.append(parts[1][0]) // 1st letter of 2nd part in "first last"
                                        } else {
                                            avatarString.append(parts[0][0]) // 1st letter of the only capital part
                                        }
                                    }
                                }
                    }
                }
            }
    return avatarString.toString().uppercase()
}

/**
 * Only null or empty counts as blank here; whitespace-only strings do not.
 */
private val String?.matchesBlank: Boolean
    get() = (isNullOrEmpty())

private fun equalOrBothBlank(first: String?, second: String?) =
        (first.matchesBlank && second.matchesBlank) || first == second

/**
 * Addresses are compared ignoring case, and null equals ""; id, photo, groups, isGroup, source and
 * emailPref are ignored.
 */
infix fun Contact?.isSameContact(other: Contact?): Boolean {
    if (this == null) return other == null
    if (other == null) return false

    return equalOrBothBlank(other.firstname, this.firstname)
            && equalOrBothBlank(other.lastname, this.lastname)
            && equalOrBothBlank(other.company, this.company)
            && equalOrBothBlank(other.function, this.function)
            && equalOrBothBlank(other.email1?.lowercase(), this.email1?.lowercase())
            && equalOrBothBlank(other.email2?.lowercase(), this.email2?.lowercase())
            && equalOrBothBlank(other.workEmail1?.lowercase(), this.workEmail1?.lowercase())
            && equalOrBothBlank(other.workEmail2?.lowercase(), this.workEmail2?.lowercase())
}

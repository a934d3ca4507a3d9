package app.mail.convert

import com.google.gson.annotations.SerializedName

/**
 * SerializedName strings are the exact wire values. Their casing differs from the constant names.
 */
enum class SpamVerdict {
    @SerializedName("spam")
    SPAM,

    @SerializedName("ham")
    HAM,

    @SerializedName("phishing")
    PHISHING,

    @SerializedName("notPhishing")
    NOT_PHISHING;
}

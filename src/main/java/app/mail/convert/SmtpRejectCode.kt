package app.mail.convert

import mail.model.RejectionReason
import com.google.gson.annotations.SerializedName

/**
 * The numeric code and the SerializedName string hold the same number and must be changed together.
 */
enum class SmtpRejectCode(val code: Int, val sendMailErrorSubtype: RejectionReason) {
    @SerializedName("550")
    CONSIDERED_AS_SPAM(550, RejectionReason.CONSIDERED_AS_SPAM),

    @SerializedName("553")
    ADDRESS_REJECTED(553, RejectionReason.ADDRESS_REJECTED);

    companion object {
        /**
         * Returns null for any code not listed here, for example 554.
         */
        fun findByCode(code: Int) = values().firstOrNull { it.code == code }
    }
}

package app.mail.convert

import serialization.ErrorCode

/**
 * ErrorCode strings are the exact wire values. Their casing differs from the constant names.
 */
enum class SpamVerdict {
    @ErrorCode("spam")
    SPAM,

    @ErrorCode("ham")
    HAM,

    @ErrorCode("phishing")
    PHISHING,

    @ErrorCode("notPhishing")
    NOT_PHISHING;
}

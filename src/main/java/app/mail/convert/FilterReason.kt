package app.mail.convert

import serialization.ErrorCode

/**
 * Wire values are uppercase and match the constant names exactly.
 */
enum class FilterReason {
    @ErrorCode("HIGH")
    HIGH,

    @ErrorCode("MEDIUM")
    MEDIUM,

    @ErrorCode("LOW")
    LOW,

    @ErrorCode("SUBJECT")
    SUBJECT,

    @ErrorCode("SENDER")
    SENDER,

    @ErrorCode("HAM")
    HAM,

    @ErrorCode("NONE")
    NONE;
}

package app.mail.convert

import serialization.ErrorCode

/**
 * Wire values are lowercase. NO is sent as "no".
 */
enum class DateMatchMode {
    @ErrorCode("before")
    BEFORE,

    @ErrorCode("after")
    AFTER,

    @ErrorCode("exact")
    EXACT,

    @ErrorCode("between")
    BETWEEN,

    @ErrorCode("no")
    NO;
}

// Stand-in for the maker's CAS sign-in SDK (not served): why CAS refused a token request, read from
// the "authErrorType" of the error body; the EVENT_VALUE_ERROR_* values tell unreadable answers apart.
package auth

enum class AuthErrorType {
    ACCOUNT_LOCKED_EXCEPTION,
    OTHER_AUTH_ERROR,
    TECHNICAL_EXCEPTION,
    BAD_CREDENTIALS_EXCEPTION,
    BAD_COUNTRY_EXCEPTION,
    BAD_PASSWORD,
    INVALID_CAS_SECRET,
    F5_EXCEPTION,
    EVENT_VALUE_ERROR_NO_VALID_DATA,
    EVENT_VALUE_ERROR_EMPTY_RESPONSE,
    EVENT_VALUE_ERROR_EMPTY_ERROR_BODY,
    EVENT_VALUE_ERROR_NO_VALID_JSON;

    companion object {
        /** The type named by the server, OTHER_AUTH_ERROR for a name it does not know. */
        fun from(name: String?): AuthErrorType = values().firstOrNull { it.name == name } ?: OTHER_AUTH_ERROR
    }
}

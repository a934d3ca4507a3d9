// Stand-in for the maker's ASC (account self-care) SDK (not served): why ASC refused a request,
// read from the "ascErrorType" of the error body.
package com.dalrera.android.services.authent.ws.asc

enum class AscErrorType {
    BAD_LOGIN,
    TECHNICAL_ERROR,
    UNKNOWN;

    companion object {
        /** The type named by the server, UNKNOWN for a name it does not know. */
        fun from(name: String?): AscErrorType = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}
